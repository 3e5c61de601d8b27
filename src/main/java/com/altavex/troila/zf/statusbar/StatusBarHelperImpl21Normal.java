/*
 * Colors the status bar on Android 5.0 and later through the window's own status bar color.
 */
package com.altavex.troila.zf.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.WindowManager;

/**
 * StatusBarHelper creates this class only when the system is 5.0 or later.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class StatusBarHelperImpl21Normal extends StatusBarHelperImpl {

    public StatusBarHelperImpl21Normal(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
        // The window draws the status bar background only with this flag, which setStatusBarColor
        // needs in order to show any effect.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mActivity.getWindow().setStatusBarColor(color);
    }

    /**
     * Drawables and cleanup have no effect in this implementation.
     */
    @Override
    protected void setDrawable(Drawable drawable) {
    }

    @Override
    protected void destroy() {
    }

}
