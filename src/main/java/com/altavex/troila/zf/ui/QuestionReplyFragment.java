/*
 * Builds a five-tab pager of problem lists. Each tab title is paired by position with a
 * QuestionQllFragment created from a status code, and both lists go into
 * QuestionReplyFramentAdapter on the child fragment manager. The TabLayout is then bound to the
 * pager and given custom tab views.
 */
package com.altavex.troila.zf.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.adapter.QuestionReplyFramentAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionReplyFragment extends Fragment {
    private TabLayout tabLayoutID;
    private ViewPager viewPagerID;
    private List<String> mTitle = new ArrayList<>();
    private List<Fragment> mFragment= new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_question_reply_view, container, false);
        initViewID(viewLayout);
        return viewLayout;
    }

    public void initViewID(View view) {
        viewPagerID = (ViewPager) view.findViewById(R.id.viewPagerID);
        tabLayoutID = (TabLayout) view.findViewById(R.id.tabLayoutID);
        // The lists are fields, so they are cleared first; a recreated view would otherwise append
        // a second set of five titles and fragments.
        mTitle.clear();
        mFragment.clear();
        mTitle.add("全部");
        mTitle.add("办理中");
        mTitle.add("待处理");
        mTitle.add("已办结");
        mTitle.add("已评价");

        // Index order must match mTitle: the code at position i is the list shown under title i.
        mFragment.add(new QuestionQllFragment("0"));
        mFragment.add(new QuestionQllFragment("1"));
        mFragment.add(new QuestionQllFragment("-2"));
        mFragment.add(new QuestionQllFragment("2"));
        mFragment.add(new QuestionQllFragment("3"));
        QuestionReplyFramentAdapter framentAdapter = new QuestionReplyFramentAdapter(getChildFragmentManager());
        framentAdapter.setTitle(mTitle);
        framentAdapter.setViews(mFragment);
        viewPagerID.setAdapter(framentAdapter);
        // setupWithViewPager builds one tab per adapter page, so the custom views are set after it
        // and getTabAt(i) has a tab for every index.
        tabLayoutID.setupWithViewPager(viewPagerID);
        for (int i = 0; i < framentAdapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_view, null);
            TextView tv = (TextView) tabView.findViewById(R.id.textTabID);
            tv.setText(framentAdapter.getPageTitle(i));
            tabLayoutID.getTabAt(i).setCustomView(tabView);
        }
        // Opens on the second tab; the pager's page change also moves the tab indicator there.
        viewPagerID.setCurrentItem(1);
    }
}
