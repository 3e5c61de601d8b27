// Stands in for the JPush SDK part cn.jiguang.d.d: a short-named log facade over android.util.Log.
package cn.jiguang.d;

import android.util.Log;

public class d {
	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void a(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	public static void b(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void c(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void c(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void g(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
