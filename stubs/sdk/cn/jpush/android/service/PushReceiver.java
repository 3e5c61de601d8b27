// Stands in for the JPush SDK part cn.jpush.android.service.PushReceiver: the SDK's push receiver;
// this stand-in only logs what it gets.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("PushReceiver", "received " + intent.getAction());
	}
}
