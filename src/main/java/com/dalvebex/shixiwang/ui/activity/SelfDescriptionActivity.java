/*
 * Shows the text received under "self_desc" in one edit field and lets the user change it. Its
 * save button trims the text, posts it as the "specialty" parameter and hands back the result. The
 * back icon finishes the screen without setting a result.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Edits the self description. It posts the text to the server and, once the server has saved it,
 * returns it to ResumeActivity under "self_desc" with result code 6001.
 */
public class SelfDescriptionActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_description);
        // Null when the extra is absent; TextView.setText treats null as empty text.
        String self_desc = getIntent().getStringExtra("self_desc");

        // Must run before setText, because this is where mDesc is assigned.
        findView();

        mDesc.setText(self_desc);
    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("自我描述");
        ((TextView) findViewById(R.id.tv_clean_all)).setText("保存");
        // The layout's clean-all view is relabelled above and serves as the save button.
        findViewById(R.id.tv_clean_all).setOnClickListener(this);
        mDesc = (EditText) findViewById(R.id.et_self_desc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_clean_all:
                // Used only as the result data passed to setResult; it never starts
                // ResumeActivity.
                Intent intent = new Intent(this, ResumeActivity.class);
                // Trimmed, so "  text  " is saved as "text". An empty string is still posted, but
                // ResumeActivity ignores it on return.
                String desc = mDesc.getText().toString().trim();

                intent.putExtra("self_desc", desc);
                // The server's message is toasted when the response arrives; only a save it took sets
                // the result and closes the screen. An upload error is toasted and the screen stays.

                OkHttpUtils.post()
                        .url("https://www.jobportal.example/appresume/specialty" + SharePrefUtils.getString(this, "token_userid", ""))
                        .addParams("specialty", desc)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                ToastUtils.show(SelfDescriptionActivity.this, "网络错误");
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    ToastUtils.show(SelfDescriptionActivity.this, JsonUtils.getResultMsg(response));
                                    if (JsonUtils.getResultCode(response) == 1) {
                                        // 6001 is the result code ResumeActivity pairs with
                                        // request code 106.
                                        setResult(6001, intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
        }
    }

}
