// Stands in for the JPush SDK part cn.jiguang.log.LogUtil: error logging through android.util.Log.
package cn.jiguang.log;

import android.util.Log;

public class LogUtil {
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
