/*
 * Lets a user sign in by phone number with either a password or an SMS verification code, or enter
 * as a visitor, and sends them on to the next screen. onClick reads every input field first, then
 * acts on the tapped view. The code button posts the phone number and starts a 120-second resend
 * countdown on success. The login button posts the credentials, stores the token and user id in
 * shared preferences, and opens the home screen or the first registration step depending on the
 * has_resume flag. The isPswLogin flag, toggled by the login-type label, decides both which input
 * row is shown and which login request is sent. The countdown's time, task and single Timer are
 * shared state, and onDestroy cancels the Timer.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True while the password row is shown. The login button sends a password request when this is
     * true and a verification-code request when it is false, so it must stay in step with the
     * visible layout.
     */
    boolean isPswLogin = true;
    private EditText mPhone, mPsw, mCode;
    private TextView mLoginType, mRegister, mCountryCode;
    private LinearLayout mLayoutPsw, mLayoutCode;
    private Button mGetCode;
    /**
     * Seconds left in the resend countdown. startCount resets it to 120 and each UI-thread tick
     * decrements it, so the button first shows 120 and is enabled again once this reaches 0.
     */
    private int time = 120;
    /**
     * One Timer shared by every countdown. Once onDestroy cancels it, no task can be scheduled on
     * it again.
     */
    private Timer timer = new Timer();
    /**
     * The countdown currently scheduled, kept so that a new send or the final tick can cancel it.
     */
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The permission request runs asynchronously, so initView goes ahead without waiting for
        // the user's answer.
        checkPermiss();
        initView();
    }

    /**
     * Binds the views and routes every clickable one to onClick. The password and code fields get
     * no listeners because their text is only read when a button is tapped.
     */
    private void initView() {
        mPhone = (EditText) findViewById(R.id.et_phone);
        mPsw = (EditText) findViewById(R.id.et_password);
        mCode = (EditText) findViewById(R.id.et_code);

        mLoginType = (TextView) findViewById(R.id.tv_login_type);
        mLayoutPsw = (LinearLayout) findViewById(R.id.linlayout_password);
        mLayoutCode = (LinearLayout) findViewById(R.id.linlayout_code);
        mRegister = (TextView) findViewById(R.id.tv_register);
        mCountryCode = (TextView) findViewById(R.id.tv_citycode);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        mGetCode = (Button) findViewById(R.id.btn_getCode);
        findViewById(R.id.tv_visitor_login).setOnClickListener(this);

        mRegister.setOnClickListener(this);
        mLoginType.setOnClickListener(this);
        mCountryCode.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Drops the first character of the country-code label, which onSelected writes as "+"
        // followed by the code, so "+86" becomes "86". All four fields are read on every click,
        // whatever view was tapped.
        final String country_code = mCountryCode.getText().toString().trim().substring(1);
        final String userPhone = mPhone.getText().toString().trim();
        final String userPsw = mPsw.getText().toString().trim();
        final String code = mCode.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_visitor_login: //游客登陆
                // The visitor flag is stored before leaving; a later successful phone login writes
                // it back to false.
                SharePrefUtils.putBoolean(LoginActivity.this, "isVisitor", true);
                Intent intent1 = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_citycode: //点击切换地区码
                CityCodeDialog dialog = new CityCodeDialog(this);
                dialog.setTitle("国家代码");
                // The listener is registered through a static method of CityCodeDialog rather than
                // on the dialog instance. It writes the chosen code back with a leading "+", which
                // keeps the substring(1) above valid.
                CityCodeDialog.setonSelectListener(new CityCodeDialog.onSelectListener() {
                    @Override
                    public void onSelected(String text, int which) {
                        mCountryCode.setText("+" + text);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_getCode: //获取验证码
                // Only emptiness is checked here; the 11-digit rule applies to password login
                // alone.
                if (TextUtils.isEmpty(userPhone)) {
                    ToastUtils.show(this, "请输入手机号");
                } else {
                    // The button stays enabled until a success reply starts the countdown, so
                    // repeated taps before then each send a new request.
                    OkHttpUtils.post().url("https://www.jobboard.example/tool/appcode/apppwd").addParams("country_code", country_code)
                            .addParams("telephone", userPhone).build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    ToastUtils.show(LoginActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response) {
                                    if (response != null) {
                                        try {
                                            // Result code 1 means the code was sent and 2 carries
                                            // a server message to show. Any other code, or a null
                                            // response, gives no feedback.
                                            int resultCode = JsonUtils.getResultCode(response);
                                            if (resultCode == 1) {
                                                // The countdown starts only on success, before the
                                                // server's message is toasted.
                                                startCount();
                                                ToastUtils.show(LoginActivity.this, JsonUtils.getResultMsg(response));
                                            } else if (resultCode == 2) {
                                                String resultMsg = JsonUtils.getResultMsg(response);
                                                ToastUtils.show(LoginActivity.this, resultMsg);
                                            }
                                        } catch (JSONException e) {
                                            // A reply that cannot be parsed is only logged, and
                                            // the user sees nothing.
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                }

                break;
            case R.id.tv_login_type: //切换两种登录方式
                // Flips the flag and the two rows together. The label then names the other mode,
                // the one a further tap would switch to.
                if (isPswLogin) {
                    isPswLogin = false;
                    mLayoutPsw.setVisibility(View.GONE);
                    mLayoutCode.setVisibility(View.VISIBLE);
                    mLoginType.setText("密码登录");
                } else {
                    isPswLogin = true;
                    mLayoutPsw.setVisibility(View.VISIBLE);
                    mLayoutCode.setVisibility(View.GONE);
                    mLoginType.setText("动态登录");
                }
                break;
            case R.id.tv_forget_password: //忘记密码
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.btn_login:
                // Connectivity is checked once at the start; with no network, neither login branch
                // sends a request.
                if (NetWork.isNetworkConnected(LoginActivity.this)) {
                    //检测网络
                    if (isPswLogin) {
                        //密码登陆
                        if (TextUtils.isEmpty(userPhone)) {
                            ToastUtils.show(LoginActivity.this, "请输入注册手机号");
                        } else if (TextUtils.isEmpty(userPsw)) {
                            ToastUtils.show(LoginActivity.this, "请输入密码");
                        } else if (userPhone.length() != 11) {
                            ToastUtils.show(LoginActivity.this, "请输入11位的手机号");
                        } else {
                            OkHttpUtils.post().url("https://www.jobboard.example/applogin")
                                    .addParams("country_code", country_code)
                                    .addParams("telephone", userPhone)
                                    .addParams("password", userPsw)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            ToastUtils.show(LoginActivity.this, "网络错误");
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                if (response != null) {
                                                    // Uses the same result-code convention as the code
                                                    // request: 1 is success, 2 shows the server message,
                                                    // and anything else stays silent.
                                                    int result_code = JsonUtils.getResultCode(response);
                                                    if (result_code == 1) {
                                                        String token = JsonUtils.getResultStr(response, "token");
                                                        String user_id = JsonUtils.getResultStr(response, "user_id");
                                                        SharePrefUtils.putString(LoginActivity.this, "token", token);
                                                        SharePrefUtils.putString(LoginActivity.this, "user_id", user_id);
                                                        // Also stores a ready-made query suffix. For
                                                        // example, user_id 5 and token abc give
                                                        // "?user_id=5&token=abc".
                                                        SharePrefUtils.putString(
                                                                LoginActivity.this,
                                                                "token_userid",
                                                                "?user_id=" + user_id + "&token=" + token);
                                                        String resultMsg = JsonUtils.getResultMsg(response);
                                                        ToastUtils.show(LoginActivity.this, resultMsg);
                                                        // has_resume picks the next screen: "1" goes home
                                                        // and "0" goes to the first registration step. Any
                                                        // other value starts nothing and leaves this screen
                                                        // open.
                                                        String has_resume = JsonUtils.getResultStr(response, "has_resume");
                                                        if (TextUtils.equals("1", has_resume)) {
                                                            Intent intent = new Intent(LoginActivity.this,
                                                                    HomeActivity.class);
                                                            // The entered phone number travels with either
                                                            // destination as the "telephone" extra.
                                                            intent.putExtra("telephone", userPhone);
                                                            startActivity(intent);
                                                            finish();
                                                        } else if (TextUtils.equals("0", has_resume)) {
                                                            Intent intent = new Intent(LoginActivity.this,
                                                                    Register1Activity.class);
                                                            intent.putExtra("telephone", userPhone);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        // finish only schedules the close, so this write
                                                        // still runs after navigation has been started.
                                                        SharePrefUtils.putBoolean(LoginActivity.this, "isVisitor", false);
                                                    } else if (result_code == 2) {
                                                        String resultMsg = JsonUtils.getResultMsg(response);
                                                        ToastUtils.show(LoginActivity.this, resultMsg);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    } else {
                        //验证码登陆
                        if (TextUtils.isEmpty(userPhone)) {
                            ToastUtils.show(LoginActivity.this, "请输入注册手机号");
                        } else if (TextUtils.isEmpty(code)) {
                            ToastUtils.show(LoginActivity.this, "请输入验证码");
                        } else {
                            // Same endpoint as password login; the request differs only in sending
                            // mvcode in place of password.
                            OkHttpUtils.post().url("https://www.jobboard.example/applogin")
                                    .addParams("country_code", country_code)
                                    .addParams("telephone", userPhone)
                                    .addParams("mvcode", code)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            ToastUtils.show(LoginActivity.this, "网络错误");
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                if (response != null) {
                                                    // Success handling matches the password branch,
                                                    // including the stored keys and the has_resume
                                                    // routing.
                                                    int result_code = JsonUtils.getResultCode(response);
                                                    if (result_code == 1) {
                                                        String token = JsonUtils.getResultStr(response, "token");
                                                        String user_id = JsonUtils.getResultStr(response, "user_id");
                                                        SharePrefUtils.putString(LoginActivity.this, "token", token);
                                                        SharePrefUtils.putString(LoginActivity.this, "user_id", user_id);
                                                        SharePrefUtils.putString(
                                                                LoginActivity.this,
                                                                "token_userid",
                                                                "?user_id=" + user_id + "&token=" + token);
                                                        String resultMsg = JsonUtils.getResultMsg(response);
                                                        ToastUtils.show(LoginActivity.this, resultMsg);
                                                        Intent intent;
                                                        String has_resume = JsonUtils.getResultStr(response, "has_resume");
                                                        if (TextUtils.equals("1", has_resume)) {
                                                            intent = new Intent(LoginActivity.this,
                                                                    HomeActivity.class);
                                                            intent.putExtra("telephone", userPhone);
                                                            startActivity(intent);
                                                            finish();
                                                        } else if (TextUtils.equals("0", has_resume)) {
                                                            intent = new Intent(LoginActivity.this,
                                                                    Register1Activity.class);
                                                            intent.putExtra("telephone", userPhone);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        SharePrefUtils.putBoolean(LoginActivity.this, "isVisitor", false);
                                                        // This finish runs whatever has_resume was, so
                                                        // unlike the password branch, a successful code
                                                        // login always closes this screen.
                                                        finish();
                                                    } else if (result_code == 2) {
                                                        String resultMsg = JsonUtils.getResultMsg(response);
                                                        ToastUtils.show(LoginActivity.this, resultMsg);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    // Shown when the connectivity check fails, before any field is validated.
                    ToastUtils.show(LoginActivity.this, "网络异常，请检查网络");
                }
                break;
            case R.id.tv_register: //注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /***
     * 验证码倒计时
     *
     */
    public void startCount() {
        // A code that arrives after the screen is gone starts no countdown: its timer is cancelled.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // A second send stops the countdown already running before starting its own.
        if (task != null) {
            task.cancel();
        }
        // Each tick hops to the UI thread because the Timer runs tasks on its own background
        // thread, and views may only be touched from the main thread.
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with time reset to 120, the first tick shows 120, the next 119,
                        // and so on. The 121st tick sees 0, enables the button, restores its label
                        // and cancels the task.
                        if (time > 0) {
                            mGetCode.setEnabled(false);
                            mGetCode.setText(time + "秒后重新获取");
                        } else if (time <= 0) {
                            mGetCode.setEnabled(true);
                            mGetCode.setText("重新获取验证码");
                            // Cancel stops further ticks. time is still decremented once more, to
                            // -1, and is reset on the next startCount.
                            task.cancel();
                        }
                        time--;
                    }
                });
            }
        };
        // time is reset after the old task is cancelled and before the new one is scheduled, so
        // the new countdown's first tick shows the full 120.
        time = 120;
        // A delay of 0 and a period of 1000 ms: the first tick runs at once, then one runs each
        // second.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the shared Timer stops a running countdown so its ticks no longer touch this
        // activity's views. It also retires the Timer for good, which is why startCount checks for
        // the destroyed state.
        timer.cancel();
    }

    /**
     * 触屏事件监听, 用于点击空白区域隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, so a tap on blank space hides the
        // keyboard.
        boolean flag;
        //如果不为空
        if (getCurrentFocus() != null) {
            //则隐藏键盘
            InputMethodManager mInputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // When some view has focus, the result is whether the keyboard was hidden, and the
            // event is not passed to the superclass.
            flag = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        } else {
            //否则进行常规点击处理
            flag = super.onTouchEvent(event);
        }
        return flag;
    }

    /**
     * 检测权限, 允许产生弹窗
     */
    private void checkPermiss() {
        // Asks only when fine location is not yet granted. 703 is the request code that identifies
        // this request in the result callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    703);
        }
    }
}
