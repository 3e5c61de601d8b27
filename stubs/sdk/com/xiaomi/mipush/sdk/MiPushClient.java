// Stands in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient): keeps the alias here;
// nothing is sent to a push server.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	private static String alias;

	public static void registerPush(Context context, String appId, String appKey) {
		Logger.log("registerPush " + appId);
	}

	public static void setAlias(Context context, String alias, String category) {
		MiPushClient.alias = alias;
		Logger.log("setAlias " + alias);
	}

	public static String getAlias() {
		return alias;
	}
}
