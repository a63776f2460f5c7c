/*
 * Resets a forgotten password by phone: the user picks a country code in a dialog, requests an SMS
 * code, then submits phone, code and a new password. Both requests start in onClick, which reads
 * all four fields on every tap and then branches on the view id. A successful code request starts
 * a 120-second countdown that keeps the send button disabled; this countdown runs on one Timer
 * that lasts as long as the activity. A successful reset opens LoginActivity and closes this
 * screen. onDestroy cancels that Timer, and startCount checks the lifecycle so it never schedules
 * on it afterwards.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.dialog.CityCodeDialog;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mPhone;
    private EditText mPsw;
    private Button mGetCode;
    private Button mConfirm;
    private EditText mCode;
    private TextView mCityCode;
    /**
     * Seconds left before a code can be requested again; startCount resets it to 120 and each
     * timer tick counts it down by one.
     */
    private int time = 120;
    /**
     * One Timer serves every countdown; once onDestroy cancels it, it accepts no further tasks.
     */
    private Timer timer = new Timer();
    /**
     * The countdown task currently scheduled on timer, kept so that a new send or the countdown's
     * own end can cancel it.
     */
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        mCityCode = (TextView) findViewById(R.id.tv_citycode);
        mPhone = (EditText) findViewById(R.id.et_phone);
        mCode = (EditText) findViewById(R.id.et_code);
        mPsw = (EditText) findViewById(R.id.et_password);
        mGetCode = (Button) findViewById(R.id.btn_getCode);
        mConfirm = (Button) findViewById(R.id.btn_confirm);
        mCityCode.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The label is written as "+" followed by the code (see onSelected), so dropping the first
        // character leaves only the digits, e.g. "+86" gives "86". This runs for every click,
        // including the back arrow.
        String country_code = mCityCode.getText().toString().substring(1);
        String userPhone = mPhone.getText().toString().trim();
        String userPsw = mPsw.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_citycode:
                CityCodeDialog dialog = new CityCodeDialog(this);
                dialog.setTitle("国家代码");
                dialog.setonSelectListener(new CityCodeDialog.onSelectListener() {
                    @Override
                    public void onSelected(String text, int which) {
                        // The chosen code is kept only in the label text, which is where both
                        // requests read it from.
                        mCityCode.setText("+" + text);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_getCode:
                if (TextUtils.isEmpty(userPhone)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                } else {
                    // Posts the country code and phone to request a code. Result 1 starts the
                    // countdown and shows the server's message, result 2 only shows the message,
                    // and any other result code gives no feedback.
                    OkHttpUtils.post().url("https://www.portal.example/tool/appcode/appmfind")
                            .addParams("country_code", country_code)
                            .addParams("telephone", userPhone)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.show(ForgetPasswordActivity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                try {
                                    int result_code = JsonUtils.getResultCode(response);
                                    if (result_code == 1) {
                                        //开始倒计时
                                        startCount();
                                        ToastUtils.show(ForgetPasswordActivity.this, JsonUtils.getResultMsg(response));
                                    } else if (result_code == 2) {
                                        ToastUtils.show(ForgetPasswordActivity.this, JsonUtils.getResultMsg(response));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.btn_confirm:
                // Connectivity is checked only before the reset, not before requesting a code.
                if (NetWork.isNetworkConnected(this)) {
                    if (TextUtils.isEmpty(userPhone)) {
                        ToastUtils.show(this, "请输入手机号");
                        return;
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtils.show(this, "请输入验证码");
                        return;
                    } else if (TextUtils.isEmpty(userPsw)) {
                        ToastUtils.show(this, "请设置新密码");
                        return;
                    } else if (userPsw.length() < 6) {
                        ToastUtils.show(this, "密码长度不能少于6位");
                        return;
                    } else {
                        OkHttpUtils.post().url("https://www.portal.example/apppwd/find").addParams("country_code", country_code)
                                .addParams("telephone", userPhone).addParams("password", userPsw)
                                .addParams("mcode", code)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                ToastUtils.show(ForgetPasswordActivity.this, "网络错误");
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    int result_code = JsonUtils.getResultCode(response);
                                    // On success the user is sent to the login screen, and this
                                    // screen is finished so that back does not return to it.
                                    if (result_code == 1) {
                                        ToastUtils.show(ForgetPasswordActivity.this, "密码修改成功");
                                        startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                                        finish();
                                    } else if (result_code == 2) {
                                        ToastUtils.show(ForgetPasswordActivity.this, JsonUtils.getResultMsg(response));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.show(this, "网络异常，请检查网络");
                }
                break;
        }
    }

    public void startCount() {
        // A code that arrives after the screen is gone starts no countdown: its timer is cancelled.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // A second send stops the countdown already running before starting its own.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread, so the button is only touched
                // inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: ticks see time 120, 119, …, 1 and show that count with the button
                        // disabled. The 121st tick sees 0, re-enables the button and cancels the
                        // task, so the wait lasts about 120 seconds.
                        if (time > 0) {
                            mGetCode.setEnabled(false);
                            mGetCode.setText(time + "秒后重新获取");
                        } else if (time <= 0) {
                            mGetCode.setEnabled(true);
                            mGetCode.setText("重新获取验证码");
                            task.cancel();
                        }
                        // Decrements after displaying, so the first tick shows the full 120.
                        time--;

                    }
                });
            }
        };
        // Reset before scheduling so that a repeat send restarts from 120 instead of continuing
        // from where the last countdown stopped.
        time = 120;
        // A delay of 0 shows the first count at once, and a period of 1000 ms makes each tick one
        // second.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer drops any running countdown, so no tick touches the views after the
        // activity is gone.
        timer.cancel();
    }
}
