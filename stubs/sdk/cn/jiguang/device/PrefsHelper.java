// Stands in for the JPush SDK part cn.jiguang.device.PrefsHelper: reads SDK strings from SharedPreferences.
package cn.jiguang.device;

import android.content.Context;

final class PrefsHelper {
	static String getString(Context context, String key, String def) {
		return context.getSharedPreferences("sdk", Context.MODE_PRIVATE).getString(key, def);
	}

	static String getString(Context context, String key) {
		return getString(context, key, null);
	}
}
