/*
 * Serves a fixed set of prebuilt views as ViewPager pages, with optional titles; each page's key
 * object is the view itself.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    /**
     * Filled by addAll from the constructor argument, so later changes to the caller's list do not
     * change the page count.
     */
    private List<View> mViews = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public MyViewPagerAdapter(List<View> datas, List<String> titles) {
        this.mViews.addAll(datas);
        if (titles != null) {
            this.mTitles = titles;
        }
    }

    public MyViewPagerAdapter(List<View> datas) {
        this(datas, null);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to PagerAdapter's default, which returns null, when no titles were given or
        // this entry is null.
        if (mTitles.size() > 0 && mTitles.get(position) != null) {
            return mTitles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Removing the view first keeps addView from throwing when the view is still attached from
        // an earlier instantiateItem; removing a view that is not a child does nothing.
        container.removeView(mViews.get(position));
        container.addView(mViews.get(position));
        return mViews.get(position);
    }
}
