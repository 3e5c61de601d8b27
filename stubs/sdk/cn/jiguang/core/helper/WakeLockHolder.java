// Stands in for the JPush SDK part cn.jiguang.core.helper.WakeLockHolder: holds the SDK's wake lock.
package cn.jiguang.core.helper;

import android.os.PowerManager;

public class WakeLockHolder {
	private static final WakeLockHolder instance = new WakeLockHolder();
	private PowerManager.WakeLock wakeLock;

	public static WakeLockHolder getInstance() {
		return instance;
	}

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
}
