// Stands in for the JPush SDK part cn.jiguang.api.JCoreInterface: debug flag, request ids and the app key.
package cn.jiguang.api;

import cn.jiguang.core.CoreGlobals;

import java.util.concurrent.atomic.AtomicLong;

public class JCoreInterface {
	private static boolean debugMode;
	private static final AtomicLong rid = new AtomicLong();

	public static boolean getDebugMode() {
		return debugMode;
	}

	public static long getNextRid() {
		return rid.incrementAndGet();
	}

	public static String getAppKey() {
		return CoreGlobals.appKey;
	}
}
