/*
 * Static helper that shows a bottom-anchored list dialog with a custom centred title. The passed
 * list only supplies the row count; each label comes from the listener's onGetItemString. A tap
 * sends the label and its zero-based index to onSelected. The window is sized after show, full
 * width and heightDP tall, and then given its animation. Each call replaces the static listener.
 */
package com.dalvebex.shixiwang.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.utils.DensityUtils;

import java.util.List;

public class MySelectDialog {
    public interface onSelectListener {
        /**
         * @param position 0开始
         */
        public void onSelected(String value, int position);

        public String onGetItemString(int position);
    }

    private static onSelectListener mOnSelectListener;

    /**
     * @param dialogTitle dialog标题
     */
    public static void showSimpleSelectDialog(final Activity context, List<SelectDialogBean> list, String dialogTitle, float heightDP, onSelectListener listener) {
        mOnSelectListener = listener;
        // Only list.size() is used: a list of three calls onGetItemString with 0, 1 and 2.
        final String[] mItems = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String s = mOnSelectListener.onGetItemString(i);
            mItems[i] = s;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView customTitleView = new TextView(context);
        customTitleView.setTextColor(Color.parseColor("#ea5514"));
        customTitleView.setText(dialogTitle);
        // setTextSize without a unit uses sp, while setPadding is in pixels, so the 15 px margins
        // do not scale with text size.
        customTitleView.setTextSize(17);
        customTitleView.setPadding(0, 15, 0, 15);
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        customTitleView.setLayoutParams(params1);
        customTitleView.setGravity(Gravity.CENTER);
        builder.setCustomTitle(customTitleView);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(which + mItems[which], "选择的是");
                // An AlertDialog built with setItems and no choice mode closes after this handler
                // runs, so no dismiss call is needed.
                mOnSelectListener.onSelected(mItems[which], which);
            }
        });
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wm = window.getAttributes();
        wm.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.show();
        // Called after show, and the height goes through DensityUtils.dip2px with heightDP.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context,heightDP));
        //要在show之后设置动画才有效
        window.setWindowAnimations(R.style.dialog_anim);
    }
}
