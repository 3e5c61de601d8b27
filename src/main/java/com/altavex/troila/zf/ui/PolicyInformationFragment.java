/*
 * Builds a four-tab pager. Parallel lists of titles and child fragments go into
 * PolicyInformationFramentAdapter, the TabLayout is linked to the ViewPager, and each tab then
 * gets a custom view showing the adapter's title for that index. Selection starts on the second
 * tab.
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
import com.altavex.troila.zf.adapter.PolicyInformationFramentAdapter;

import java.util.ArrayList;
import java.util.List;

/*
政策资讯
*/

public class PolicyInformationFragment extends Fragment {

    private ViewPager viewPagerID;

    private TabLayout tabLayoutID;

    private List<String> mTitle = new ArrayList<>();

    private List<Fragment> mFragment = new ArrayList<>();

    /*
    加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_policy_information_view,container,false);
        initViewID(viewLayout);
        return viewLayout;
    }

    /*
    初始化控件
     */
    public void initViewID(View view){

        // 找到viewPager的控件
        viewPagerID = (ViewPager) view.findViewById(R.id.viewPagerID);
        // 找到TabLayout的控件
        tabLayoutID = (TabLayout) view.findViewById(R.id.tabLayoutID);

        // 添加标题
        mTitle.clear();
        // The lists are fields, so they keep their contents if onCreateView runs again; without
        // clearing, the adapter would receive eight titles and eight fragments.
        mFragment.clear();
        // Titles and fragments are matched by index, so both lists must keep the same length and
        // order.
        mTitle.add("活动目标");
        mTitle.add("工作动态");
        mTitle.add("通知公告");
        mTitle.add("扶持政策");
        // 添加fragment
        mFragment.add(new TargetFragment("目标详情"));
        mFragment.add(new WorkPromoteFragment("工作详情"));
        mFragment.add(new AnnouncementsFragment("公告详情"));
        mFragment.add(new SupportPolicyFragment("政策详情"));

        // 将设置好的数据放在 framentAdapter 里并设置
        PolicyInformationFramentAdapter framentAdapter = new PolicyInformationFramentAdapter(getChildFragmentManager());
        // The adapter gets the title list first and the fragment list second.
        framentAdapter.setTitle(mTitle);// 设置标题
        framentAdapter.setViews(mFragment);// 设置内容
        // The adapter must be set before the TabLayout is linked, because linking builds the tabs
        // from the adapter; the custom tab views are applied after linking, since the linking step
        // recreates the tabs.
        viewPagerID.setAdapter(framentAdapter);// 设置适配器

        // 关联TabLayout与ViewPager
        tabLayoutID.setupWithViewPager(viewPagerID);
        // 循环遍历TabLayout
        for (int i = 0; i < framentAdapter.getCount(); i++) {
            // 为TabLayout定义自定义布局
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_view,null);
            // 找到自定义布局中间的控件
            TextView tv = (TextView) tabView.findViewById(R.id.textTabID);
            // 设置控件内容
            tv.setText(framentAdapter.getPageTitle(i));
            // 设置每个分类tab的内容
            tabLayoutID.getTabAt(i).setCustomView(tabView);
        }

        // 设置被选中的item是哪个
        viewPagerID.setCurrentItem(1);
    }



}
