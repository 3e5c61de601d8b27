// Stands in for the JPush SDK part cn.jiguang.core.service.DeviceIdProvider: telephony ids, null when not allowed.
package cn.jiguang.core.service;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdProvider {
	public static String getDeviceId(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getSubscriberId(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}
}
