// Stands in for the JPush SDK part cn.jiguang.a.c.c: hands a report to the push server; this stand-in sends nothing.
package cn.jiguang.a.c;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class c {
	public static void a(Context context, JSONObject report) {
		Log.d("sdk", "report not sent: " + report);
	}
}
