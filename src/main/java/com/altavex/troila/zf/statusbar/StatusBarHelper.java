/*
 * Picks a status bar implementation once, in the constructor, from the system version and level,
 * and forwards color requests to it.
 */
package com.altavex.troila.zf.statusbar;

import android.app.Activity;
import android.os.Build;

/**
 * 状态栏着色，按系统版本选择实现；须在setContentView之后创建
 */
public class StatusBarHelper {
    private StatusBarHelperImpl mImpl;

    /**
     * levelInL：5.0及以上，1为普通着色，2为内容延伸到状态栏下；4.4（levelInKK）及以下不做处理
     */
    public StatusBarHelper(Activity activity, int levelInKK, int levelInL) {
        // On 5.0 and later, level 1 picks plain coloring and level 2 the full-layout variant; for
        // example, API 19 with level 1 falls through to the base implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && levelInL == 1) {
            mImpl = new StatusBarHelperImpl21Normal(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && levelInL == 2) {
            mImpl = new StatusBarHelperImpl21NormalFull(activity);
        } else {
            mImpl = new StatusBarHelperImplBase(activity);
        }
    }

    /**
     * Only color requests are forwarded; the implementation's other operations cannot be reached
     * from this class.
     */
    public void setColor(int color) {
        mImpl.setColor(color);
    }
}
