/*
 * Settings screen. It toggles JPush notifications, clears the internal cache after a confirmation,
 * opens the about and feedback screens, and logs the user out. The switch starts in the state
 * JPush reports, and its listener stops or resumes push. Visitors do not see the logout button,
 * and must log in before giving feedback. Logout asks the server first, and only when the reply
 * has code 1 does it blank the token, open the login screen and close this activity and
 * MineFragment's.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.ui.view.SlideSwitch;
import com.dalvebex.shixiwang.utils.CacheUtils;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Its state reflects whether push is active: off when JPush reports push as stopped.
     */
    private SlideSwitch mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.rel_news_setting).setOnClickListener(this);

        findViewById(R.id.rel_clean_cache).setOnClickListener(this);

        findViewById(R.id.rel_about_we).setOnClickListener(this);

        findViewById(R.id.rel_feedback).setOnClickListener(this);

        findViewById(R.id.btn_logout).setOnClickListener(this);

        mSwitch = (SlideSwitch) findViewById(R.id.btn_switch);
        boolean pushStopped = JPushInterface.isPushStopped(getApplicationContext());
        LogUtil.d("是否关闭"+pushStopped);
        if (pushStopped){
            mSwitch.setState(false);
        }else {
            mSwitch.setState(true);
        }
        // When the key is absent the user counts as a visitor here, so the logout button and both
        // divider lines are hidden.
        if (SharePrefUtils.getBoolean(this,"isVisitor",true)){
            findViewById(R.id.btn_logout).setVisibility(View.GONE);
            findViewById(R.id.redline1).setVisibility(View.GONE);
            findViewById(R.id.redline2).setVisibility(View.GONE);
        }

        // open and close only change JPush; each re-reads the stopped flag just to log it.
        mSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                JPushInterface.resumePush(getApplicationContext());
                boolean pushStopped = JPushInterface.isPushStopped(getApplicationContext());
                LogUtil.d("是否打开"+pushStopped);
                ToastUtils.show(getApplicationContext(),"已打开通知");
            }

            @Override
            public void close() {
                JPushInterface.stopPush(getApplicationContext());
                boolean pushStopped = JPushInterface.isPushStopped(getApplicationContext());
                LogUtil.d("是否打开" + pushStopped);
                ToastUtils.show(getApplicationContext(),"已关闭通知");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.rel_clean_cache:
                // The confirm button clears the internal cache; both buttons close the dialog, as
                // AlertDialog buttons do by default.
                AlertDialog.Builder clearDialog = new AlertDialog.Builder(this,R.style.DialogStyle);
                clearDialog.setTitle("确定要清除缓存吗?");
                clearDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheUtils.cleanInternalCache(SettingActivity.this);
                        ToastUtils.show(SettingActivity.this,"成功清除缓存");
                    }
                });
                clearDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                clearDialog.show();
                break;

            case R.id.rel_about_we:
                startActivity(new Intent(this,AboutMeActivity.class));
                break;

            case R.id.rel_feedback:
                // Here an absent key counts as not being a visitor, so the feedback screen opens.
                if (SharePrefUtils.getBoolean(this,"isVisitor",false)){
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.DialogStyle);
                    builder1.setTitle("需要登录才能继续进行操作");
                    builder1.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes MineFragment's activity but leaves this settings screen open
                            // beneath the login screen.
                            startActivity(new Intent(SettingActivity.this,LoginActivity.class));
                            MineFragment.mActivity.finish();
                        }
                    });
                    builder1.setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder1.show();
                }else {
                    startActivity(new Intent(this,FeedBackActivity.class));
                }
                break;

            case R.id.btn_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.dialog_logout, null);
                // Kept final so the button listeners inside the custom layout can dismiss it.
                final AlertDialog dialog = builder.setView(view).show();

                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When offline, only a toast is shown and the dialog stays open.
                        final boolean networkConnected = NetWork.isNetworkConnected(SettingActivity.this);
                        if (!networkConnected) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(SettingActivity.this, "网络异常，请设置网络");
                                }
                            });
                        } else {
                            OkHttpUtils.get()
                                    .url("https://www.jobportal.example/applogin/logout" + SharePrefUtils.getString(SettingActivity.this, "token_userid", ""))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            ToastUtils.show(SettingActivity.this, "网络错误");
                                        }

                                        @Override
                                        public void onResponse(String response) {

                                            try {
                                                // The server's message is shown whatever the code.
                                                // On code 1 the token is blanked, the login screen
                                                // opens, and MineFragment's activity, the dialog and
                                                // this screen all close. A JSONException only prints
                                                // a stack trace.
                                                int code = JsonUtils.getResultCode(response);
                                                if (code==1){
                                                    SharePrefUtils.putString(SettingActivity.this, "token", "");
                                                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                                    MineFragment.mActivity.finish();
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                                ToastUtils.show(SettingActivity.this,JsonUtils.getResultMsg(response));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                        }
                    }
                });

                break;
        }
    }
}
