/*
 * Entry-level tab: sends type 312 and city "1_2_326" with each search request.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

/**
 * 初级工作
 */
public class FragmentForPosition4 extends BasePositionViewPagerFragment {

    @Override
    public int getType() {
        return 312;
    }

    @Override
    public String getCity() {
        return "1_2_326";
    }
}
