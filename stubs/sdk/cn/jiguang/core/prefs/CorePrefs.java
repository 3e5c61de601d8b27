// Stands in for the JPush SDK part cn.jiguang.core.prefs.CorePrefs: the SDK's stored ids and settings
// (in SharedPreferences where a Context is given, in memory otherwise).
package cn.jiguang.core.prefs;

import android.content.Context;

import cn.jiguang.core.CoreGlobals;

public class CorePrefs {
	private static long uid;
	private static String broadcastTag;
	private static String storedId;
	private static String storedImei;
	private static String storedSecureId;
	private static String storedMac;
	private static int alarmInterval = 300;
	private static boolean deviceCheckSkipped;

	public static String getAppKey() {
		return CoreGlobals.appKey;
	}

	public static long getUid() {
		return uid;
	}

	public static String getBroadcastTag() {
		return broadcastTag;
	}

	public static String getDeviceId(Context context) {
		return context.getSharedPreferences("sdk", Context.MODE_PRIVATE).getString("deviceId", null);
	}

	public static void setDeviceId(Context context, String id) {
		context.getSharedPreferences("sdk", Context.MODE_PRIVATE).edit().putString("deviceId", id).apply();
	}

	public static String getStoredId() {
		return storedId;
	}

	public static void setStoredId(String id) {
		storedId = id;
	}

	public static int getAlarmInterval() {
		return alarmInterval;
	}

	public static boolean isDeviceCheckSkipped() {
		return deviceCheckSkipped;
	}

	public static String getStoredImei() {
		return storedImei;
	}

	// nothing stored yet counts as a match
	public static boolean matchesSecureIdAndMac(String secureId, String mac) {
		return storedSecureId == null || (storedSecureId.equals(secureId) && mac.equals(storedMac));
	}

	public static boolean matchesImeiAndSecureId(String imei, String secureId) {
		return storedImei == null || (storedImei.equals(imei) && secureId.equals(storedSecureId));
	}

	public static void clearIds() {
		storedId = null;
		storedImei = null;
		storedSecureId = null;
		storedMac = null;
	}

	public static String getUuid(Context context) {
		return context.getSharedPreferences("sdk", Context.MODE_PRIVATE).getString("uuid", null);
	}

	public static void setUuid(Context context, String uuid) {
		context.getSharedPreferences("sdk", Context.MODE_PRIVATE).edit().putString("uuid", uuid).apply();
	}
}
