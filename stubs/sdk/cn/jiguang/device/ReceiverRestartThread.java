// Stands in for the JPush SDK part cn.jiguang.device.ReceiverRestartThread: switches the push receiver
// back on when a message finds it missing.
package cn.jiguang.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.service.PushReceiver;

final class ReceiverRestartThread extends Thread {
	private final Context context;
	private final String pushMsg;

	ReceiverRestartThread(Context context, String pushMsg) {
		this.context = context;
		this.pushMsg = pushMsg;
	}

	@Override
	public void run() {
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, PushReceiver.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		Log.d("sdk", "receiver enabled; message not shown: " + pushMsg);
	}
}
