// Stands in for the JPush SDK part cn.jpush.android.util.Logger: a static log facade over android.util.Log.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void notice(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warnAlways(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void errorAlways(String tag, String msg) {
		Log.e(tag, msg);
	}
}
