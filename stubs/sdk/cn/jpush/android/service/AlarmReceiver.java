// Stands in for the JPush SDK part cn.jpush.android.service.AlarmReceiver: the SDK's alarm receiver;
// this stand-in only logs the alarm.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AlarmReceiver", "alarm");
	}
}
