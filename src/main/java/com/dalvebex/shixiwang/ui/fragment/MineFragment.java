/*
 * Profile page showing the user's name, school, major and education from a resume that is
 * refetched every time the fragment starts. Most rows are gated by the "isVisitor" preference: a
 * visitor gets a dialog whose login button opens LoginActivity and finishes the host activity,
 * while a logged-in user is routed to the edit, resume, collection or browse screens. Settings is
 * the only row without this gate. A successful response first caches its fields through
 * getBaseInfo and then fills the labels. Those cached fields refill the labels whenever the view
 * is inflated again.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.ui.activity.BrowseResumeActivity;
import com.dalvebex.shixiwang.ui.activity.Collection1Activity;
import com.dalvebex.shixiwang.ui.activity.InformationEditActivity;
import com.dalvebex.shixiwang.ui.activity.LoginActivity;
import com.dalvebex.shixiwang.ui.activity.ResumeActivity;
import com.dalvebex.shixiwang.ui.activity.SettingActivity;
import com.dalvebex.shixiwang.ui.view.CircleImageView;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView name;
    private TextView school;
    private TextView major;
    private TextView grade;
    private CircleImageView mHead;
    private View view;
    /**
     * Last resume received; it is passed to BrowseResumeActivity and stays null until the first
     * successful fetch.
     */
    private ResumeBean resumeBean;
    /**
     * Display photo URL; when it is null or empty, the avatar falls back to the default head icon.
     */
    private String url;
    private String photo;
    /**
     * These four cached strings let findView fill the labels when the view is recreated, without
     * waiting for a new response.
     */
    private String fullname;
    private String max_education_cn;
    private String max_school;
    private String max_major_cn;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_mine, null);
        findView();
        return view;
    }



    /**
     * Registers this fragment as the click handler for seven views and fills the labels from the
     * cached fields. On first creation those fields are null, so the labels start empty until the
     * request returns.
     */
    private void findView() {
        view.findViewById(R.id.rel_self_information).setOnClickListener(this);
        view.findViewById(R.id.rel_setting).setOnClickListener(this);
        view.findViewById(R.id.rel_collection).setOnClickListener(this);
        view.findViewById(R.id.rel_resume).setOnClickListener(this);
        view.findViewById(R.id.btn_info).setOnClickListener(this);
        view.findViewById(R.id.lin_browse_resume).setOnClickListener(this);
        view.findViewById(R.id.rl_pic).setOnClickListener(this);
        name = (TextView) view.findViewById(R.id.tv_name);
        school = (TextView) view.findViewById(R.id.tv_school);
        grade = (TextView) view.findViewById(R.id.tv_grade);
        major = (TextView) view.findViewById(R.id.tv_major);
        mHead = (CircleImageView) view.findViewById(R.id.iv_head);
        name.setText(fullname);
        school.setText(max_school);
        major.setText(max_major_cn);
        grade.setText(max_education_cn);
    }

    @Override
    public void onClick(View view) {
        // Every case except rel_setting runs the same visitor check before navigating.
        switch (view.getId()) {
            case R.id.rl_pic:
                // The preference defaults to true, so a missing value is treated as a visitor.
                if (SharePrefUtils.getBoolean(mActivity, "isVisitor", true)) {
                    AlertDialog.Builder build = new AlertDialog.Builder(mActivity, R.style.DialogStyle);
                    build.setTitle("需要登录才能继续进行操作");
                    build.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Login opens as a new screen and the host activity is finished, so
                            // Back does not return to this page.
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                    });
                    // The negative button has no action of its own; the dialog simply closes and
                    // the user stays on this page.
                    build.setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    build.show();
                } else {
                    // rl_pic, btn_info and rel_self_information all lead to the same
                    // InformationEditActivity.
                    Intent infoIntent = new Intent(mActivity, InformationEditActivity.class);
                    startActivity(infoIntent);
                }
                break;
            case R.id.btn_info:
                if (SharePrefUtils.getBoolean(mActivity, "isVisitor", true)) {
                    AlertDialog.Builder build = new AlertDialog.Builder(mActivity, R.style.DialogStyle);
                    build.setTitle("需要登录才能继续进行操作");
                    build.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                    });
                    build.setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    build.show();
                } else {
                    Intent infoIntent = new Intent(mActivity, InformationEditActivity.class);
                    startActivity(infoIntent);
                }
                break;
            case R.id.rel_self_information:
                if (SharePrefUtils.getBoolean(mActivity, "isVisitor", true)) {
                    AlertDialog.Builder build = new AlertDialog.Builder(mActivity, R.style.DialogStyle);
                    build.setTitle("需要登录才能继续进行操作");
                    build.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                    });
                    build.setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    build.show();
                } else {
                    Intent infoIntent = new Intent(mActivity, InformationEditActivity.class);
                    startActivity(infoIntent);
                }
                break;
            case R.id.rel_resume:
                if (SharePrefUtils.getBoolean(mActivity, "isVisitor", true)) {
                    AlertDialog.Builder build = new AlertDialog.Builder(mActivity, R.style.DialogStyle);
                    build.setTitle("需要登录才能继续进行操作");
                    build.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                    });
                    build.setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    build.show();
                } else {
                    // Logged-in users reach the resume screen with no extras attached.
                    Intent resumeIntent = new Intent(mActivity, ResumeActivity.class);
                    startActivity(resumeIntent);
                }
                break;
            case R.id.rel_collection:
                if (SharePrefUtils.getBoolean(mActivity, "isVisitor", true)) {
                    AlertDialog.Builder build = new AlertDialog.Builder(mActivity, R.style.DialogStyle);
                    build.setTitle("需要登录才能继续进行操作");
                    build.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                    });
                    build.setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    build.show();
                } else {
                    // Opens the collection screen only for logged-in users.
                    startActivity(new Intent(mActivity, Collection1Activity.class));
                }

                break;
            case R.id.rel_setting:
                // Settings opens for visitors too, with no login prompt.
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.lin_browse_resume:
                if (SharePrefUtils.getBoolean(mActivity, "isVisitor", true)) {
                    AlertDialog.Builder build = new AlertDialog.Builder(mActivity, R.style.DialogStyle);
                    build.setTitle("需要登录才能继续进行操作");
                    build.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                    });
                    build.setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    build.show();
                } else {
                    Intent intent = new Intent(mActivity, BrowseResumeActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the cached resume as a Serializable extra; if no fetch has succeeded
                    // yet, this sends null.
                    bundle.putSerializable("resumebean", resumeBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetching on every start lets edits made in other screens show when the user comes
        // back.
        getDataFromServer();
    }

    private void getDataFromServer() {
        // With no connection, only a toast is shown and no request is made, so the labels keep
        // their cached values.
        if (!NetWork.isNetworkConnected(mActivity)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(mActivity, "网络异常，请设置网络");
                }
            });
        } else {
            // The stored user id is appended to the path with no separator, and an empty string is
            // used when the preference is missing.
            OkHttpUtils.get().url("https://www.jobsite.example/appresume/index" + SharePrefUtils.getString(mActivity, "token_userid", ""))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtils.show(mActivity, "网络错误");
                }

                @Override
                public void onResponse(String response) {
                    try {
                        // Parsing can throw JSONException; it is caught below, so a malformed
                        // response only prints a stack trace.
                        int result_code = JsonUtils.getResultCode(response);
                        if (result_code == 1) {
                            // Code 1 is the success case, and its payload is parsed into a
                            // ResumeBean.
                            resumeBean = JsonUtils.getResultObject(response);
                            if (resumeBean != null) {
                                // Caches the fields and loads the avatar before the labels are set
                                // from the same bean.
                                getBaseInfo(resumeBean);
                                name.setText(resumeBean.getFullname());
                                school.setText(resumeBean.getMax_school());
                                major.setText(resumeBean.getMax_major_cn());
                                grade.setText(resumeBean.getMax_education_cn());
                            }
                        } else if (result_code == 2) {
                            // Code 2 shows the server message; any other code is ignored without
                            // feedback.
                            String result_message = JsonUtils.getResultMsg(response);
                            ToastUtils.show(mActivity, result_message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void getBaseInfo(ResumeBean resumeBean) {
        // Copies the fields into the cache that findView reads; photo is stored alongside
        // show_photo.
        url = resumeBean.getShow_photo();
        photo = resumeBean.getPhoto();
        fullname = resumeBean.getFullname();
        max_education_cn = resumeBean.getMax_education_cn();
        max_school = resumeBean.getMax_school();
        max_major_cn = resumeBean.getMax_major_cn();
        // TextUtils.isEmpty is true for both null and "", so either one shows the bundled default
        // icon.
        if (TextUtils.isEmpty(url)) {
            // Loading through the application context ties the image request to the app rather
            // than to this fragment's lifecycle.
            Glide.with(MyApplication.context).load(R.mipmap.icon_head).asBitmap().into(mHead);
        } else {
            Glide.with(MyApplication.context).load(url).asBitmap().into(mHead);
        }
    }
}
