/*
 * Sends the text typed into a single suggestion box to the feedback endpoint and closes the screen
 * once the server accepts it. Connectivity is checked before posting. The reply's result code then
 * decides whether to close, stay open showing the server message, or send the user back to login.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mCommit;
    private EditText mSuggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
    }

    private void initView() {
        mCommit = (TextView) findViewById(R.id.tv_commit);
        mSuggest = (EditText) findViewById(R.id.et_suggest);

        findViewById(R.id.iv_back).setOnClickListener(this);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // The text is sent as typed, without trimming, and an empty box is posted as well.
                String suggest = mSuggest.getText().toString();
                // When offline, a toast is shown and nothing is sent.
                if (!NetWork.isNetworkConnected(this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(FeedBackActivity.this, "网络异常，请设置网络");
                        }
                    });
                }else{
                    // The user id token from shared preferences is appended straight to the path.
                    String url = "https://www.jobsite.example/appfeedback" + SharePrefUtils.getString(FeedBackActivity.this, "token_userid", "");

                    OkHttpUtils.post()
                            .url(url)
                            .addParams("comment",suggest)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    ToastUtils.show(FeedBackActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e("feedback",response);
                                    try {
                                        // A null body is skipped without any toast.
                                        if (response != null) {
                                            int resultCode = JsonUtils.getResultCode(response);
                                            // Code 1 shows the server message and closes. Code 2
                                            // shows it and keeps the text for editing. Any other
                                            // code does nothing.
                                            if (resultCode == 1) {
                                                ToastUtils.show(FeedBackActivity.this,JsonUtils.getResultMsg(response));
                                                finish();
                                            } else if (resultCode == 2) {
                                                ToastUtils.show(FeedBackActivity.this,JsonUtils.getResultMsg(response));
                                            } else if (resultCode == 3) {
                                                // Expired login: the stored token is cleared, the
                                                // login screen opened, and both MineFragment's
                                                // activity and this one finished.
                                                ToastUtils.show(FeedBackActivity.this,"登录已过期,请重新登录");
                                                SharePrefUtils.putString(FeedBackActivity.this,"token","");
                                                startActivity(new Intent(FeedBackActivity.this,LoginActivity.class));
                                                MineFragment.mActivity.finish();
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Unparsable replies are only printed, leaving the screen
                                        // open with the text intact.
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
        }
    }
}
