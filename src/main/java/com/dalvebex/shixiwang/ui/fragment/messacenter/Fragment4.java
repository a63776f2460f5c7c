/*
 * Message tab whose list request is sent with status 4.
 */
package com.dalvebex.shixiwang.ui.fragment.messacenter;

public class Fragment4 extends BaseMessageViewPagerFragment{

    @Override
    protected int getState() {
        return 4;
    }

}
