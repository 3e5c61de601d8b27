// Stands in for the JPush SDK part cn.jiguang.c.d.l: report upload (sends nothing here) and a quiet close.
package cn.jiguang.c.d;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;

public class l {
	public static void a(Context context, JSONObject report) {
		Log.d("sdk", "report not sent: " + report);
	}

	// nothing is sent, so the listener gets no status
	public static void a(Context context, JSONArray reports, m listener) {
		Log.d("sdk", "reports not sent: " + reports);
	}

	public static void a(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
