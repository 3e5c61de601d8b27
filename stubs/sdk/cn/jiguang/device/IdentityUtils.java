// Stands in for the JPush SDK part cn.jiguang.device.IdentityUtils: the device's secure (Android) id.
package cn.jiguang.device;

import android.content.Context;
import android.provider.Settings;

public class IdentityUtils {
	public static String getIdentifier(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
