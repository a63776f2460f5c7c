/*
 * Collects one skill name and posts it to the server's skill endpoint with a fixed value. On
 * success it returns to SkillActivity with result code 5001, carrying the name under "label" and
 * the first returned item's mName under "id". The back icon finishes with no result, so the caller
 * adds nothing.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class SkillEditActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView mSave;//保存按钮
    private EditText mAddLabel;//添加标签的EditText

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_edit);
        findView();
    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("添加标签");
        mSave = (TextView) findViewById(R.id.tv_clean_all);
        mAddLabel = (EditText) findViewById(R.id.et_add_label);
        mSave.setText("保存");
        mSave.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clean_all:
                final Intent intent = new Intent(this,SkillActivity.class);
                // The text is trimmed before use. An empty name is left out of the result intent,
                // but the post below still sends it as an empty string.
                String label = mAddLabel.getText().toString().trim();//获取到标签
                if (!TextUtils.isEmpty(label)){
                    intent.putExtra("label",label);//传递数据
                }

                OkHttpUtils.post()
                        .url("https://www.intern-app.example/appresume/skill"+ SharePrefUtils.getString(this,"token_userid",""))
                        .addParams("skill",label)
                        .addParams("skill_val","80")
                        .build()
                        .execute(new MyListCallBack() {
                            @Override
                            public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                                // Both a success code and a non-null list are required. Otherwise
                                // the screen stays open and shows no message.
                                if (result_code==1&&list!=null){
                                    ToastUtils.show(SkillEditActivity.this,"添加成功");
                                    intent.putExtra("id",list.get(0).mName);
                                    // Code 5001 is the value SkillActivity checks for its request
                                    // 501. The intent is final so it can be filled in inside this
                                    // callback.
                                    setResult(5001,intent);//设置结果码返回给上一个activity
                                    finish();
                                    LogUtil.d(list.get(0).mCode+list.get(0).mName);
                                }
                            }
                        });

                break;
        }
    }
}
