// Stands in for the JPush SDK part cn.jiguang.core.service.ReportSender: sends a report to the push server;
// this stand-in sends nothing.
package cn.jiguang.core.service;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ReportSender {
	public static void send(Context context, JSONObject report) {
		Log.d("sdk", "report not sent: " + report);
	}
}
