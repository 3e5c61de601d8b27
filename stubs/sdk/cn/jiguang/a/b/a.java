// Stands in for the JPush SDK part cn.jiguang.a.b.a: the signing key and the stored device sign.
package cn.jiguang.a.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a {
	// a key of 32 hex characters made once and kept in the preferences
	public static String a(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
		String key = sp.getString("signKey", null);
		if (key == null) {
			key = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("signKey", key).apply();
		}
		return key;
	}

	public static String b(Context context) {
		return context.getSharedPreferences("sdk", Context.MODE_PRIVATE).getString("deviceSign", "");
	}
}
