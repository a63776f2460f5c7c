/*
 * Internship tab: sends type 313 and city "1_2_326" with each search request.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

/**
 * 实习精选
 */
public class FragmentForPosition2 extends BasePositionViewPagerFragment {
    @Override
    public int getType() {
        return 313;
    }

    @Override
    public String getCity() {
        return "1_2_326";
    }
}
