/*
 * Extends ClassifiedSearchListAdapter so that setData adopts the caller's list as mDatas instead
 * of copying it, and addData appends a further batch of rows. Both notify the view, even when
 * given null, which they otherwise ignore.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.content.Context;

import java.util.List;

public class MyListViewAdapter extends ClassifiedSearchListAdapter {
    public MyListViewAdapter(Context context, int layoutId, List datas) {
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
