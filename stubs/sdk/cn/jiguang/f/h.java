// Stands in for the JPush SDK part cn.jiguang.f.h: empty check.
package cn.jiguang.f;

public class h {
	public static boolean a(String s) {
		return s == null || s.length() == 0;
	}
}
