/*
 * Holder for an item row's single title TextView.
 */
package com.altavex.troila.zf.adapter;

import android.widget.TextView;

class ItemHolder {
    public TextView          titleID;// item名字

}
