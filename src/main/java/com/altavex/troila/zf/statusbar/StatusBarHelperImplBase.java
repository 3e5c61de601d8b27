/*
 * Gives a no-op status bar helper: setColor, setDrawable and destroy have empty bodies, so calling
 * them changes nothing.
 */
package com.altavex.troila.zf.statusbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;

class StatusBarHelperImplBase extends StatusBarHelperImpl {

    public StatusBarHelperImplBase(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
    }

    @Override
    protected void setDrawable(Drawable drawable) {

    }

    @Override
    protected void destroy() {
    }

}
