/*
 * Message tab whose list request is sent with status 3.
 */
package com.dalvebex.shixiwang.ui.fragment.messacenter;

public class Fragment3 extends BaseMessageViewPagerFragment{

    @Override
    protected int getState() {
        return 3;
    }

}
