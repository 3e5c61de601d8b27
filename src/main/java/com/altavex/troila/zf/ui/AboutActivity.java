/*
 * Shows the app's name and version on a screen with a colored status bar and a back button.
 */
package com.altavex.troila.zf.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.common.BaseAppActivity;
import com.altavex.troila.zf.statusbar.StatusBarHelper;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Created after setContentView, as the helper requires; levels 1 and 1 give plain coloring
        // on 5.0 and later.
        StatusBarHelper helper = new StatusBarHelper(this, 1, 1);
        helper.setColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView appNameID = (TextView) findViewById(R.id.appNameID);
        TextView versionNameID = (TextView) findViewById(R.id.versionNameID);
        PackageManager pm = getPackageManager();
        // loadLabel reads the application label through the package manager, not from a fixed
        // string.
        appNameID.setText(getApplicationInfo().loadLabel(pm));
        try {
            // The version comes from this app's own package info; if the lookup throws, the text
            // keeps its layout value.
            versionNameID.setText("版本号：" + pm.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ImageView imageLeftID = (ImageView) findViewById(R.id.imageLeftID);
        // The back image just finishes this activity.
        imageLeftID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
