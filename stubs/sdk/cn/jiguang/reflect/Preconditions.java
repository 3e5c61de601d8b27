// Stands in for the JPush SDK part cn.jiguang.reflect.Preconditions: argument checks (Commons Lang's Validate).
package cn.jiguang.reflect;

import org.apache.commons.lang3.Validate;

final class Preconditions {
	static void checkArgument(boolean expression, String message, Object... values) {
		Validate.isTrue(expression, message, values);
	}
}
