/*
 * Message tab whose list request is sent with status 1.
 */
package com.dalvebex.shixiwang.ui.fragment.messacenter;

public class Fragment1 extends BaseMessageViewPagerFragment{

    @Override
    protected int getState() {
        return 1;
    }

}
