// Stands in for the JPush SDK part cn.jpush.android.service.PushService: the SDK's push service;
// this stand-in connects to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
