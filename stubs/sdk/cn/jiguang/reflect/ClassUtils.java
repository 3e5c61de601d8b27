// Stands in for the JPush SDK part cn.jiguang.reflect.ClassUtils: class and array helpers (Commons Lang).
package cn.jiguang.reflect;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

final class ClassUtils {
	static List<Class<?>> getAllInterfaces(Class<?> cls) {
		return org.apache.commons.lang3.ClassUtils.getAllInterfaces(cls);
	}

	static Object[] nullToEmpty(Object[] array) {
		return ArrayUtils.nullToEmpty(array);
	}

	static Class<?>[] toClasses(Object... array) {
		return org.apache.commons.lang3.ClassUtils.toClass(array);
	}

	static Class<?>[] nullToEmptyClasses(Class<?>[] array) {
		return ArrayUtils.nullToEmpty(array);
	}
}
