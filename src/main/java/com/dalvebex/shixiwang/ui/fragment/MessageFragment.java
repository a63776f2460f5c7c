/*
 * Builds a four-tab message centre from a ViewPager of child fragments, with a TabLayout header
 * whose tab labels come from the titles list.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.adapter.MyMessageViewPagerAdapter;
import com.dalvebex.shixiwang.ui.fragment.messacenter.Fragment1;
import com.dalvebex.shixiwang.ui.fragment.messacenter.Fragment2;
import com.dalvebex.shixiwang.ui.fragment.messacenter.Fragment3;
import com.dalvebex.shixiwang.ui.fragment.messacenter.Fragment4;
import com.dalvebex.shixiwang.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private TabLayout mIndicator;
    private ViewPager mVpViewPager;
    private View view;
    private List<String> titles = new ArrayList<>();


    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_message, null);
        mIndicator = (TabLayout) view.findViewById(R.id.tab_indicator);
        mVpViewPager = (ViewPager) view.findViewById(R.id.vp_message);
        // Titles are matched to pages by index, so this order must match the order of the
        // fragments added below.
        titles.add("投递成功");
        titles.add("已查看");
        titles.add("面试邀请");
        titles.add("不匹配");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment1());
        fragments.add(new Fragment2());
        fragments.add(new Fragment3());
        fragments.add(new Fragment4());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mVpViewPager.setAdapter(new MyMessageViewPagerAdapter(getChildFragmentManager(), fragments,titles));
        // Called after the adapter is set, so the tabs are created from the adapter's pages and
        // titles.
        mIndicator.setupWithViewPager(mVpViewPager);
        LogUtil.d("初始化view视图");
        return view;
    }

}
