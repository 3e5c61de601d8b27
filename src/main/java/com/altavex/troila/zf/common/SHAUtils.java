/*
 * Hashes a string with SHA-1 and returns the hex text.
 */
package com.altavex.troila.zf.common;

import java.security.MessageDigest;

public class SHAUtils {

	//SHA-1加密，返回40位小写十六进制字符串
	public static String encodeSHA(String plain) throws Exception {
		// The text is encoded as UTF-8 first, so the same string gives the same digest on every
		// device; the digest is always 20 bytes.
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(plain.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// %02x prints a negative byte as its unsigned value with two digits, so -1 gives "ff"
			// and 10 gives "0a"; 20 bytes give 40 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
