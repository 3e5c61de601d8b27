// Stands in for the JPush SDK part cn.jiguang.device.StringUtils: empty check and MD5 hex.
package cn.jiguang.device;

import java.security.MessageDigest;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// lower-case hex MD5 of the UTF-8 bytes, null if it cannot be computed
	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
