// Stands in for the JPush SDK part cn.jpush.android.PushEnabledChecker: whether push is on, and the
// category of the SDK's result broadcasts.
package cn.jpush.android;

import android.content.Context;

import cn.jiguang.core.feature.FeatureManager;

public class PushEnabledChecker {
	public static String category;

	public static boolean isEnabled(Context context) {
		return FeatureManager.getInstance().isPushEnabled();
	}
}
