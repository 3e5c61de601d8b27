// Stands in for the JPush SDK part cn.jiguang.reflect.AccessHelper: accessibility and parameter-fit checks.
package cn.jiguang.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

final class AccessHelper {
	static void ensureAccessible(AccessibleObject object) {
		try {
			object.setAccessible(true);
		} catch (SecurityException e) {
		}
	}

	static boolean isAssignable(Class<?>[] classes, Class<?>[] toClasses, boolean autoboxing) {
		return org.apache.commons.lang3.ClassUtils.isAssignable(classes, toClasses, autoboxing);
	}

	static boolean isAccessible(Member member) {
		return member != null && Modifier.isPublic(member.getModifiers()) && !member.isSynthetic();
	}

	// < 0 when left fits the actual argument types more closely than right
	static int compareParameterTypes(Class<?>[] left, Class<?>[] right, Class<?>[] actual) {
		return Integer.compare(cost(actual, left), cost(actual, right));
	}

	// superclass steps from each argument type to its parameter type; boxing and interfaces cost one
	private static int cost(Class<?>[] actual, Class<?>[] params) {
		int cost = 0;
		for (int i = 0; i < actual.length; i++) {
			if (actual[i] == null) {
				continue;
			}
			Class<?> from = org.apache.commons.lang3.ClassUtils.primitiveToWrapper(actual[i]);
			Class<?> to = org.apache.commons.lang3.ClassUtils.primitiveToWrapper(params[i]);
			if (actual[i].isPrimitive() != params[i].isPrimitive() || to.isInterface()) {
				cost++;
			}
			for (; from != null && !to.isInterface() && from != to; from = from.getSuperclass()) {
				cost += 2;
			}
		}
		return cost;
	}
}
