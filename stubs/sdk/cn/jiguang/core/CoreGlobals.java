// Stands in for the JPush SDK part cn.jiguang.core.CoreGlobals: SDK-wide values.
package cn.jiguang.core;

public class CoreGlobals {
	public static String tagPrefix = "";
	public static String appKey;
	public static boolean serviceInAppProcess;
}
