// Stands in for the JPush SDK part cn.jiguang.core.info.a (named a_2 by the decompiler): the request time stamp.
package cn.jiguang.core.info;

public class a_2 {
	// the current time in seconds
	public static String b() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
