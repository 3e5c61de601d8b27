/*
 * Makes the activity's content draw under the status bar before colouring it. setColor sets the
 * stable and fullscreen layout flags on the decor view, adjusts the root layout's
 * fit-system-windows handling, and only then lets the parent class apply the colour.
 */
package com.altavex.troila.zf.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class StatusBarHelperImpl21NormalFull extends StatusBarHelperImpl21Normal {

    public StatusBarHelperImpl21NormalFull(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
        // The flags are set first so the layout already extends behind the status bar when the
        // root layout and colour are adjusted below.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setActivityRootLayoutFitSystemWindowsInternal();
        super.setColor(color);
    }

}
