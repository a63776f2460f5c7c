/*
 * Bottom-anchored, full-width dialog listing nine education labels fetched over HTTP. The
 * response's "data" object is read under keys "65" through "73" into mEdu[0] through mEdu[8], and
 * only then is the list filled. Tapping a row reports its label and position plus 65 to a static
 * listener and then closes the dialog. getEdu reverses that offset. A network error shows a toast;
 * a JSON error prints a stack trace and leaves the list empty.
 */
package com.dalvebex.shixiwang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxEduDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Index i holds the value under key i + 65; it is null until a response arrives.
     */
    private String[] mEdu;
    private String edu;
    private ListView mEdulist;
    /**
     * Static, so the last listener set applies to every MaxEduDialog.
     */
    private static onSelectListener mOnSelectListener;

    private Context context;

    /**
     * Stores the context after the delegated constructor; onResponse builds the adapter with it.
     */
    public MaxEduDialog(Context context) {
        this(context, 0);
        this.context = context;
    }

    public MaxEduDialog(Context context, int themeResId) {
        super(context, themeResId);
        WindowManager m = getWindow().getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);// 获取手机屏幕信息
        int width = d.widthPixels; // 宽度
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = width;
        p.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getWindow().setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_maxedu);
        // The request is asynchronous, so the list stays empty until onResponse sets the adapter.
        // An error leaves it empty and says so.
        OkHttpUtils.get().url("http://www.jobsite.example/tool/appdatas/QS_education")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(getContext(), "网络错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Fixed at nine slots. If any key is absent, JSONObject.get throws
                        // JSONException, the catch below runs, and no adapter is set.
                        mEdu = new String[9];
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.getJSONObject("data");
                            mEdu[0] = data.get("65").toString();
                            mEdu[1] = data.get("66").toString();
                            mEdu[2] = data.get("67").toString();
                            mEdu[3] = data.get("68").toString();
                            mEdu[4] = data.get("69").toString();
                            mEdu[5] = data.get("70").toString();
                            mEdu[6] = data.get("71").toString();
                            mEdu[7] = data.get("72").toString();
                            mEdu[8] = data.get("73").toString();
                            // Reached only after all nine values are read, so the list shows
                            // either every label or none.
                            mEdulist.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mEdu));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        mEdulist = (ListView) findViewById(R.id.lv_edu);
        mEdulist.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        edu = mEdu[position];
        // For example, tapping the third row (position 2) reports 67.
        mOnSelectListener.onSelected(edu, position + 65);
        dismiss();
    }


    public static void setonSelectListener(onSelectListener lister) {
        mOnSelectListener = lister;
    }

    public String getEdu(int position) {
        // Inverse of the offset in onItemClick: getEdu(67) returns mEdu[2]. Arguments outside
        // 65–73 throw ArrayIndexOutOfBoundsException, and a call before any response finds mEdu
        // null.
        return mEdu[position - 65];
    }

    public interface onSelectListener {
        public void onSelected(String eduStr, int position);
    }
}
