// Stands in for the JPush SDK part cn.jiguang.a.a.b.b: extra app details for a crash report.
package cn.jiguang.a.a.b;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

final class b {
	static Map<String, String> a(Context context) {
		Map<String, String> extras = new HashMap<>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			extras.put("versionName", info.versionName);
			extras.put("versionCode", String.valueOf(info.versionCode));
		} catch (Exception e) {
		}
		return extras;
	}
}
