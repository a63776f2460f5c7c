/*
 * Computes a ListView's height by measuring a fresh view for every adapter item and adding the
 * dividers, then writes it into the layout params so a parent scroll view shows every row.
 */
package com.dalvebex.shixiwang.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表放在ScrollView里时，按全部子项的高度设置ListView的高度
 */
public class ViewUtil {

    /**
     * 逐项测量高度，加上分隔线，设为ListView的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout the width is 0, so items are measured without a width limit and wrapping
        // text is measured on one line.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A new view is built for each item with no recycling, so the cost grows with the item
            // count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 5 items of 80px with a 2px divider give 400 + 8 = 408,
        // and an empty adapter gives 0; the list's own padding is not added.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
        listView.setLayoutParams(params);
    }
}
