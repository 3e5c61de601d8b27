// Stands in for the JPush SDK part cn.jiguang.c.a.a: SDK settings in SharedPreferences, times and an encoder.
package cn.jiguang.c.a;

import android.content.Context;
import android.util.Base64;

import cn.jiguang.core.prefs.CorePrefs;

public class a {
	public static long h() {
		return System.currentTimeMillis();
	}

	// registered once the SDK holds a uid
	public static boolean s() {
		return CorePrefs.getUid() != 0;
	}

	// the current time in seconds
	public static long g() {
		return System.currentTimeMillis() / 1000;
	}

	public static String b(Context context, String key, String def) {
		return context.getSharedPreferences("sdk", Context.MODE_PRIVATE).getString(key, def);
	}

	public static void a(Context context, String key, String value) {
		context.getSharedPreferences("sdk", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getEncryptedString(String plain) throws Exception {
		return Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
