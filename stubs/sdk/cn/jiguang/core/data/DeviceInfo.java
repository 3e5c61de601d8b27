// Stands in for the JPush SDK part cn.jiguang.core.data.DeviceInfo: the seed for packet keys.
package cn.jiguang.core.data;

import cn.jiguang.core.prefs.CorePrefs;

public class DeviceInfo {
	// the registered uid seeds the key
	public static long getKeySeed() {
		return CorePrefs.getUid();
	}
}
