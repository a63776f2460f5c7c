/*
 * Adds no behaviour to MyPositionAdapter and only passes the context and list up. Any change to
 * how rows are bound therefore belongs in the parent class.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.content.Context;

import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.fragment.MyPositionAdapter;

import java.util.ArrayList;

/**
 * Rows of positions (item_position) with no click handling of their own, so the list's item
 * click listener decides what a tap does.
 */
public class MessageAdapter extends MyPositionAdapter {

    public MessageAdapter(Context context, ArrayList<PositionBean> datas) {
        super(context, datas);
    }
}
