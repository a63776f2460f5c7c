/*
 * Latest positions tab: sends type 314 and city "1_2_326" with each search request.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

/**
 * 最新职位
 */
public class FragmentForPosition1 extends BasePositionViewPagerFragment {

    @Override
    public int getType() {
        return 314;
    }

    @Override
    public String getCity() {
        return "1_2_326";
    }

}
