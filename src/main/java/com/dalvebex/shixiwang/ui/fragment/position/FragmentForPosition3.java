/*
 * Volunteer tab: sends type 311 and city "1_2_326" with each search request.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

/**
 * 志愿者
 */
public class FragmentForPosition3 extends BasePositionViewPagerFragment {

    @Override
    public int getType() {
        return 311;
    }

    @Override
    public String getCity() {
        return "1_2_326";
    }
}
