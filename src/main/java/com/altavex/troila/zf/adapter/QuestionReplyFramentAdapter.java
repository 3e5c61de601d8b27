/*
 * Reuses the policy information pager unchanged and only passes the fragment manager through.
 */
package com.altavex.troila.zf.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 问题反馈的分页适配器：与政策信息的分页适配器相同
 */
public class QuestionReplyFramentAdapter extends PolicyInformationFramentAdapter {

    public QuestionReplyFramentAdapter(FragmentManager fm) {
        super(fm);
    }
}
