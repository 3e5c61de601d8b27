/*
 * Shows one of several target descriptions, chosen by an intent extra, with a colored status bar
 * and a back button.
 */
package com.altavex.troila.zf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.statusbar.StatusBarHelper;

/**
 * 目标详情：按"index"(0-5，缺省为0)显示六个活动目标之一
 */
public class TargetActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        StatusBarHelper helper = new StatusBarHelper(this, 1, 1);
        helper.setColor(getResources().getColor(R.color.colorPrimaryDark));
        // A missing extra gives 0, so the screen falls back to the first entry.
        int index = getIntent().getIntExtra("index", 0);
        TextView targetNameID = (TextView) findViewById(R.id.targetNameID);
        TextView targetContentID = (TextView) findViewById(R.id.targetContentID);
        // The index selects matching entries from two parallel arrays, so both must hold the same
        // number of entries in the same order, and the index must fall inside them.
        targetNameID.setText(getResources().getStringArray(R.array.target_names)[index]);
        targetContentID.setText(getResources().getStringArray(R.array.target_contents)[index]);
        ImageView imageLeftID = (ImageView) findViewById(R.id.imageLeftID);
        imageLeftID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
