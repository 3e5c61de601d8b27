// Stands in for the JPush SDK part cn.jiguang.core.storage.CoreConfig: SDK settings and device ids held in memory.
package cn.jiguang.core.storage;

public class CoreConfig {
	private static boolean reportEnabled = true;
	private static long userId;
	private static String registrationId;
	private static String imei;
	private static String androidId;
	private static String macAddress;

	public static boolean isReportEnabled() {
		return reportEnabled;
	}

	public static long getUserId() {
		return userId;
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	public static String getRegistrationId() {
		return registrationId;
	}

	public static void setImei(String value) {
		imei = value;
	}

	public static void setAndroidId(String value) {
		androidId = value;
	}

	public static void setMacAddress(String value) {
		macAddress = value;
	}
}
