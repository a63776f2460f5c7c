/*
 * Second registration step: takes the personal details passed in as Intent extras and collects
 * school, major, highest education level and its start and end dates. It then posts everything in
 * one resume-creation request. The education options load asynchronously in initView and feed the
 * selection dialog; the chosen option's code goes into max_edu while its name is shown on screen.
 * The date fields are filled from a date dialog's confirm button. A result code of 1 shows a
 * success dialog whose only exit opens HomeActivity and closes this screen.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.dialog.DateDialog;
import com.dalvebex.shixiwang.dialog.MySelectDialog;
import com.dalvebex.shixiwang.http.BaseGet;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class Register2Activity extends AppCompatActivity implements View.OnClickListener {

    private EditText mSchool;
    private EditText mMajor;
    private Button mSubmit;
    /**
     * Server code of the chosen education option, sent as max_education; it stays null until an
     * option is picked in the selection dialog.
     */
    private String max_edu;
    private TextView mEdu;
    private TextView mEduStart;
    private TextView mEduEnd;
    /**
     * Education options from the asynchronous request in initView; null until that response
     * arrives, and indexed by the position the selection dialog reports.
     */
    private List<SelectDialogBean> mGradeList;
    /**
     * Values from the previous registration step, read once in onCreate and forwarded unchanged as
     * request parameters on submit.
     */
    private String photo;
    private String name;
    private String sex;
    private String birth;
    private String live_city;
    private String telephone;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any key absent from the launching Intent leaves its field null.
        photo = getIntent().getStringExtra("photo");
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        birth = getIntent().getStringExtra("birth");
        live_city = getIntent().getStringExtra("live_city");
        telephone = getIntent().getStringExtra("telephone");
        email = getIntent().getStringExtra("email");
        setContentView(R.layout.activity_register2);
        initView();
    }

    private void initView() {
        mSchool = (EditText) findViewById(R.id.et_school);
        mMajor = (EditText) findViewById(R.id.et_major);
        mSubmit = (Button) findViewById(R.id.btn_submit);
        mEdu = (TextView) findViewById(R.id.tv_edu);
        mEduStart = (TextView) findViewById(R.id.tv_edu_start);
        mEduEnd = (TextView) findViewById(R.id.tv_edu_end);
        // Fires once per creation; the callback only stores the list, so the education picker has
        // entries once the response has arrived.
        BaseGet.get("http://www.campus-jobs.example/tool/appdatas/QS_education", null, new MyListCallBack() {
            @Override
            public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                mGradeList = list;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mEdu.setOnClickListener(this);
        mEduStart.setOnClickListener(this);
        mEduEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All five fields are read on every click, whichever view was tapped, so submit sees the
        // current text including dates chosen earlier.
        final String school = mSchool.getText().toString().trim();
        final String major = mMajor.getText().toString().trim();
        final String edu = mEdu.getText().toString().trim();
        final String start = mEduStart.getText().toString().trim();
        final String end = mEduEnd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edu_start:
                // A fresh dialog per tap; its date is read only when its confirm button is
                // pressed, then written into the start field.
                final DateDialog dialog = new DateDialog();
                final AlertDialog startDialog = dialog.showDialog(this);
                startDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEduStart.setText(dialog.getDate());
                        startDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_edu_end:
                // Works like the start date but writes into the end field, independently of
                // whatever start date was chosen.
                final DateDialog eduDialog = new DateDialog();
                final AlertDialog endDialog = eduDialog.showDialog(this);
                endDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEduEnd.setText(eduDialog.getDate());
                        endDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_edu:
                // The list supplies both the labels, through onGetItemString by position, and the
                // selection, through the index which, so both refer to the same ordering of
                // mGradeList.
                MySelectDialog.showSimpleSelectDialog(Register2Activity.this, mGradeList, "学历选择", 300, new MySelectDialog.onSelectListener() {
                    @Override
                    public void onSelected(String text, int which) {
                        mEdu.setText(mGradeList.get(which).mName);
                        max_edu = mGradeList.get(which).mCode;
                    }

                    @Override
                    public String onGetItemString(int position) {
                        return mGradeList.get(position).mName;
                    }
                });
                break;
            case R.id.btn_submit:
                // Only school, major and the education label are required; the start and end dates
                // may be empty and are sent as they are.
                if (!TextUtils.isEmpty(school) && !TextUtils.isEmpty(major) && !TextUtils.isEmpty(edu)) {
                    Log.e("photo", photo);
                    // The token_userid value saved at registration is a ready query string, so
                    // appending it gives create?user_id=...&token=... for the server to identify
                    // the user.
                    OkHttpUtils.post().url("https://www.campus-jobs.example/appresume/create" + SharePrefUtils.getString(Register2Activity.this, "token_userid", ""))
                            .addParams("photo", photo)
                            .addParams("fullname", name)
                            .addParams("sex", sex)
                            .addParams("email", email)
                            .addParams("telephone", telephone)
                            .addParams("live_city", live_city)
                            .addParams("birthday", birth)
                            .addParams("max_education", max_edu)
                            .addParams("max_school", school)
                            .addParams("max_major_cn", major)
                            .addParams("max_education_start", start)
                            .addParams("max_education_end", end)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.show(Register2Activity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                // Code 1 is success and code 2 carries a message to show; any
                                // other code, or a response that fails to parse, ends with nothing
                                // shown to the user.
                                int result_code = JsonUtils.getResultCode(response);
                                if (result_code == 1) {

                                    AlertDialog.Builder dialog = new AlertDialog.Builder(Register2Activity.this);
                                    // Not cancelable, so back or an outside tap cannot close it;
                                    // the confirm button is the only way on.
                                    dialog.setCancelable(false);
                                    View view = View.inflate(Register2Activity.this, R.layout.dialog_success, null);
                                    final AlertDialog alertDialog = dialog.setView(view).create();
                                    alertDialog.show();
                                    view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                            startActivity(new Intent(Register2Activity.this, HomeActivity.class));
                                            // Finishing removes this form from the back stack, so
                                            // back from HomeActivity does not return to it.
                                            finish();
                                        }
                                    });
                                } else if (result_code == 2) {
                                    String result_msg = JsonUtils.getResultMsg(response);
                                    ToastUtils.show(Register2Activity.this, result_msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    ToastUtils.show(this, "请完善您的资料");
                }
                break;
        }
    }
}
