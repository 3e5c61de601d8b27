// Stands in for the JPush SDK part cn.jiguang.api.MultiSpHelper: reads and writes SharedPreferences values.
package cn.jiguang.api;

import android.content.Context;

public class MultiSpHelper {
	public static void commitBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences("sdk", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return context.getSharedPreferences("sdk", Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void commitLong(Context context, String key, long value) {
		context.getSharedPreferences("sdk", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
