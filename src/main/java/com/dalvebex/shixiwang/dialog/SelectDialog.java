/*
 * Static helper that shows a full-width, bottom-anchored list dialog with a custom centred title.
 * Labels come straight from the array passed in. A tap shows the chosen label in a toast, then
 * sends it with its zero-based index to a static listener, which must first be registered through
 * setonSelectListener.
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
import android.widget.Toast;

import com.dalvebex.shixiwang.R;

public class SelectDialog {
    public interface onSelectListener {
        public void onSelected(String value, int position);
    }

    /**
     * Static, and set only through setonSelectListener, so it must be set before any row is
     * tapped.
     */
    private static onSelectListener mOnSelectListener;

    /**
     * Private, so the class is used only through its static methods.
     */
    private SelectDialog() {
    }

    /**
     * @param title dialog标题
     */
    public static void showSimpleSelectDialog(final Activity context, final String[] mItems, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView customTitleView = new TextView(context);
        customTitleView.setTextColor(Color.parseColor("#ea5514"));
        customTitleView.setText(title);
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
                // The toast shows before the listener runs, so every selection is echoed on
                // screen.
                Toast.makeText(context, mItems[which], Toast.LENGTH_SHORT).show();

                mOnSelectListener.onSelected(mItems[which], which);
            }
        });
        AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wm = window.getAttributes();
        // Width and gravity are changed on the window's existing attribute object before show.
        wm.width = WindowManager.LayoutParams.MATCH_PARENT;
        wm.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.show();
        //要在show之后设置动画才有效
        window.setWindowAnimations(R.style.dialog_anim);
    }

    public static void setonSelectListener(onSelectListener lister) {
        mOnSelectListener = lister;
    }

    public static void showSelectDialog() {

    }

}
