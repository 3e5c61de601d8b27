/*
 * The common base for the status bar implementations. It holds the activity and can make the root
 * of the activity's layout leave room for the system bars.
 */
package com.altavex.troila.zf.statusbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

abstract class StatusBarHelperImpl {
    protected Activity mActivity;

    StatusBarHelperImpl(Activity activity) {
        mActivity = activity;
    }

    /**
     * 让Activity布局的根View避开状态栏
     */
    protected void setActivityRootLayoutFitSystemWindowsInternal() {
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
    }

    /**
     * Each subclass implements these three operations for its own system versions.
     */
    protected abstract void setColor(int color);

    protected abstract void setDrawable(Drawable drawable);

    protected abstract void destroy();
}
