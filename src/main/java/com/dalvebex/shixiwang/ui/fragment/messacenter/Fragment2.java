/*
 * Message tab whose list request is sent with status 2.
 */
package com.dalvebex.shixiwang.ui.fragment.messacenter;

public class Fragment2 extends BaseMessageViewPagerFragment{

    @Override
    protected int getState() {
        return 2;
    }

}
