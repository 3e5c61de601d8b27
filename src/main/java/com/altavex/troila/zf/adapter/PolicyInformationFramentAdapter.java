/*
 * Supplies a ViewPager with pages and tab titles from two lists that the caller sets after
 * construction, where entry i of title labels entry i of views.
 */
package com.altavex.troila.zf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 政策资讯的分页适配器：标题和页面按下标一一对应
 */
public class PolicyInformationFramentAdapter extends FragmentPagerAdapter {
    private List<String> title;
    private List<Fragment> views;

    public PolicyInformationFramentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Call this and setViews before the adapter is attached: getCount and getItem read views
     * directly, and title needs at least as many entries as views.
     */
    public void setTitle(List<String> title) {
        this.title = title;
    }

    public void setViews(List<Fragment> views) {
        this.views = views;
    }

    @Override
    public Fragment getItem(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title.get(position);
    }
}
