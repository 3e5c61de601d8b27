/*
 * A single helper that shows a short toast, skipping it when there is no context.
 */
package com.altavex.troila.zf.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	//显示短提示；ctx为空（Fragment已脱离Activity）时不显示
	public static void showToast(Context ctx, String msg) {
		if (ctx != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
