// Stands in for the JPush SDK part cn.jiguang.f.a: MD5, network state and telephony ids.
package cn.jiguang.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.jiguang.device.StringUtils;

public class a {
	public static String a(String s) {
		return StringUtils.md5(s);
	}

	public static boolean b(Context context) {
		NetworkInfo info = network(context);
		return info != null && info.isConnected();
	}

	// the active network's type name, "" without one
	public static String c(Context context) {
		NetworkInfo info = network(context);
		return info == null ? "" : info.getTypeName();
	}

	private static NetworkInfo network(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	// SIM serial
	public static String d(Context context, String def) {
		try {
			String s = phone(context).getSimSerialNumber();
			return StringUtils.isEmpty(s) ? def : s;
		} catch (Exception e) {
			return def;
		}
	}

	// IMEI
	public static String e(Context context, String def) {
		try {
			String s = phone(context).getDeviceId();
			return StringUtils.isEmpty(s) ? def : s;
		} catch (Exception e) {
			return def;
		}
	}

	// IMSI
	public static String f(Context context, String def) {
		try {
			String s = phone(context).getSubscriberId();
			return StringUtils.isEmpty(s) ? def : s;
		} catch (Exception e) {
			return def;
		}
	}

	private static TelephonyManager phone(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
