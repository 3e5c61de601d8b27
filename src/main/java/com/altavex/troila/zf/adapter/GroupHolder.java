/*
 * Holder pairing a group row's title TextView with its ImageView.
 */
package com.altavex.troila.zf.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupHolder {
    public TextView titleID;
    public ImageView mGroupimage;
}
