/*
 * Gives PositionFragmentListAdapter1 the same data handling: setData adopts the caller's list as
 * mDatas by reference, addData appends to it, and both notify the view even when given null.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.content.Context;

import java.util.List;

public class MyListViewAdapter1 extends PositionFragmentListAdapter1 {
    public MyListViewAdapter1(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setData(List datas) {
        if (datas != null) {
            this.mDatas = datas;
        }
        notifyDataSetChanged();
    }

    public void addData(List mData) {
        if (mData != null) {
            this.mDatas.addAll(mData);
        }
        notifyDataSetChanged();
    }
}
