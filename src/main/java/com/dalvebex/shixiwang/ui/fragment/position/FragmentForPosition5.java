/*
 * Overseas tab: sends type 310 and city "538" with each search request.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

/**
 * 海外职位
 */
public class FragmentForPosition5 extends BasePositionViewPagerFragment {
    @Override
    public int getType() {
        return 310;
    }

    @Override
    public String getCity() {
        return "538";
    }
}
