// Stands in for the JPush SDK part cn.jpush.android.service.ServiceInterface: push state and the alias/tags
// request to the push server; this stand-in sends nothing.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class ServiceInterface {
	private static boolean pushStopped;

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static void setAliasAndTags(Context context, String alias, List<String> tags, long rid) {
		Log.d("ServiceInterface", "not sent: alias " + alias + ", tags " + tags + ", rid " + rid);
	}
}
