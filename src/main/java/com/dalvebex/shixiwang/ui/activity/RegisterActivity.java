/*
 * First registration step: the user picks a country code, enters a phone number, requests an SMS
 * verification code and then registers with that code and a password. Requesting a code starts a
 * 120-second countdown on the resend button through a shared Timer, whose TimerTask posts each
 * tick to the UI thread. A successful registration stores the token, user id, a ready-made token
 * query string and the non-visitor flag in shared preferences. It then opens Register1Activity
 * with the phone number and finishes. Touches not taken by any view hide the keyboard.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.dialog.CityCodeDialog;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mReturn;
    private Button mRegister;
    private Button mGetCode;
    private TextView mCityCode;
    private EditText mPhone;
    private EditText mCode;
    private EditText mPsw;

    /**
     * The running countdown task, kept so that a new send can cancel it and so that the tick
     * itself can cancel it at zero.
     */
    TimerTask task;


    /**
     * Seconds left on the resend button; reset to 120 at each start and decremented once per tick
     * on the UI thread.
     */
    private int time = 120;
    /**
     * One Timer for the activity's whole life; cancelled in onDestroy, after which it accepts no
     * new tasks.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        mReturn = (TextView) findViewById(R.id.tv_return_login);
        mRegister = (Button) findViewById(R.id.btn_register);
        mGetCode = (Button) findViewById(R.id.btn_getCode);
        mCityCode = (TextView) findViewById(R.id.tv_citycode);
        mPhone = (EditText) findViewById(R.id.et_phone);
        mCode = (EditText) findViewById(R.id.et_code);
        mPsw = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        mCityCode.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops the first character, the plus sign the picker writes in front of the code, so a
        // label of +44 is sent as 44.
        final String country_code = mCityCode.getText().toString().substring(1);
        final String userPhone = mPhone.getText().toString().trim();
        final String userPsw = mPsw.getText().toString().trim();
        final String code = mCode.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_citycode:
                CityCodeDialog dialog = new CityCodeDialog(this);
                dialog.setTitle("国家代码");
                // The listener is registered through a static setter on CityCodeDialog rather than
                // on this instance; it rewrites the label with the leading plus that the start of
                // onClick strips.
                CityCodeDialog.setonSelectListener(new CityCodeDialog.onSelectListener() {
                    @Override
                    public void onSelected(String text, int which) {
                        mCityCode.setText("+" + text);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_getCode:
                // Only the phone must be present to request a code; the countdown starts only
                // after the server answers with code 1, so a rejected request leaves the button
                // usable.
                if (!TextUtils.isEmpty(userPhone)) {
                    OkHttpUtils.post().url("https://www.campus-jobs.example/tool/appcode/appreg")
                            .addParams("country_code", country_code)
                            .addParams("telephone", userPhone)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.show(RegisterActivity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                String result_msg;
                                try {
                                    int result_code = JsonUtils.getResultCode(response);
                                    if (result_code == 1) {
                                        startCount();
                                        result_msg = JsonUtils.getResultMsg(response);
                                        ToastUtils.show(RegisterActivity.this, result_msg);
                                    } else if (result_code == 2) {
                                        result_msg = JsonUtils.getResultMsg(response);
                                        ToastUtils.show(RegisterActivity.this, result_msg);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    ToastUtils.show(this, "请输入手机号");
                }
                break;
            case R.id.btn_register:
                // Connectivity is checked before any field; the field checks then run in order and
                // only the first missing or short one is reported.
                if (NetWork.isNetworkConnected(RegisterActivity.this)) {
                    if (TextUtils.isEmpty(userPhone)) {
                        ToastUtils.show(this, "请输入手机号");
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtils.show(this, "请输入验证码");
                    } else if (TextUtils.isEmpty(userPsw)) {
                        ToastUtils.show(this, "请设置密码");
                    } else if (userPsw.length() < 6) {
                        ToastUtils.show(this, "密码长度不能少于6位");
                    } else {
                        OkHttpUtils.post().url("https://www.campus-jobs.example/appregist")
                                .addParams("country_code", country_code)
                                .addParams("telephone", userPhone)
                                .addParams("password", userPsw)
                                .addParams("mcode", code)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                ToastUtils.show(RegisterActivity.this, "网络错误");
                            }

                            @Override
                            public void onResponse(String response) {
                                String result_msg;
                                try {
                                    int result_code = JsonUtils.getResultCode(response);
                                    if (result_code == 1) {
                                        result_msg = JsonUtils.getResultMsg(response);
                                        String token = JsonUtils.getResultStr(response, "token");
                                        String user_id = JsonUtils.getResultStr(response, "user_id");
                                        SharePrefUtils.putString(RegisterActivity.this, "token", token);
                                        SharePrefUtils.putString(RegisterActivity.this, "user_id", user_id);
                                        // Stored as a ready query string, which Register2Activity
                                        // appends directly to its resume-creation URL.
                                        SharePrefUtils.putString(RegisterActivity.this, "token_userid", "?user_id=" + user_id + "&token=" + token);
                                        SharePrefUtils.putBoolean(RegisterActivity.this, "isVisitor", false);
                                        ToastUtils.show(RegisterActivity.this, result_msg);
                                        // Only the phone number travels on in the Intent; later
                                        // steps read the token from preferences, as
                                        // Register2Activity does.
                                        Intent intent = new Intent(RegisterActivity.this, Register1Activity.class);
                                        intent.putExtra("telephone", userPhone);
                                        startActivity(intent);
                                        finish();
                                    } else if (result_code == 2) {
                                        result_msg = JsonUtils.getResultMsg(response);
                                        ToastUtils.show(RegisterActivity.this, result_msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.show(RegisterActivity.this, "网络异常，请检查网络");
                }
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this,AgreementActivity.class));
                break;
            case R.id.tv_return_login:
                finish();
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


                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Trace from time = 120: the first tick runs at once and shows 120, each
                        // later second shows one less, down to 1 on tick 120; tick 121 finds 0,
                        // re-enables the button and cancels the task, about 120 seconds after the
                        // send.
                        if (time > 0) {
                            mGetCode.setEnabled(false);
                            mGetCode.setText(time + "秒后重新获取");
                        } else if (time <= 0) {
                            mGetCode.setEnabled(true);
                            mGetCode.setText("重新获取验证码");
                            task.cancel();
                        }
                        // Decrements on the final tick too, so time goes negative until startCount
                        // resets it before the next schedule.
                        time--;
                    }
                });
            }
        };
        // Reset before scheduling so the immediate first tick shows the full count even after an
        // earlier countdown.
        time = 120;
        timer.schedule(task, 0, 1000);//从0开始每隔1000毫秒执行
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown so no tick touches the button after destruction; a cancelled Timer
        // cannot schedule again, which the lifecycle check at the top of startCount relies on.
        timer.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches no view consumed, such as taps on empty space; returns whether
        // the keyboard was actually hidden, otherwise falls back to the default handling.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
