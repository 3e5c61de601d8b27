/*
 * Handles clicks on push notifications and brings up the main activity with the notification's
 * extra JSON.
 */
package com.altavex.troila.zf.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.altavex.troila.zf.MainActivity;

/**
 * 点击推送通知：打开主页的问题反馈页，通知的附加JSON作为"json"参数
 */
public class PushOpenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other action reaching this receiver is ignored.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// A receiver's context is not an activity, so NEW_TASK is needed to start an activity
			// from here.
			Intent mainIntent = new Intent(context, MainActivity.class);
			// The extra may be null when the notification carries no extra data.
			mainIntent.putExtra("json", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			// 已运行的MainActivity收到onNewIntent，其上的页面关闭
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(mainIntent);
		}
	}
}
