/*
 * A title-less dialog that shows the update prompt layout and exposes its two buttons for the
 * caller to wire up.
 */
package com.altavex.troila.zf.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.altavex.troila.zf.R;

/**
 * 新版本下载提示框
 */
public class DialogDownView extends Dialog {

    /**
     * Public so the caller can attach click handlers; the dialog sets none itself, so dismissing
     * it is up to those handlers.
     */
    public TextView textDownID;// 下载
    public TextView textCancelID;// 取消

    public DialogDownView(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_down_view);
        textDownID = (TextView) findViewById(R.id.textDownID);
        textCancelID = (TextView) findViewById(R.id.textCancelID);
    }
}
