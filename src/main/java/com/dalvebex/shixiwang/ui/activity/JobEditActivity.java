/*
 * Edits one internship or work experience entry of the resume. The entry is either prefilled from
 * a ResumeBean.WorksBean passed as "workbean" or left blank for a new one. onCreate binds the
 * views and starts loading the trade list, then copies the bean into the fields and keeps its id
 * and trade code. Picking a trade or a date fills the text views. Commit checks every field, posts
 * them to the server, and on result code 1 hands a new bean back through setData before finishing.
 * The stored flag "isAddWork" decides whether commit creates an entry or updates the existing one;
 * delete removes the edited entry.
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
import com.dalvebex.shixiwang.bean.ResumeBean;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 对每条(经验)进行编辑
 * 从JobExperience中跳转过来的
 */

public class JobEditActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mCompanyName;
    private EditText mPosition;
    private TextView mTrade;
    private TextView mStart;
    private TextView mEnd;
    private EditText mDesc;
    private Button mJobCommit;
    /**
     * Starts as an empty list, so opening the trade dialog before the request returns shows no
     * items instead of hitting null. The request callback replaces the whole list.
     */
    private List<SelectDialogBean> tradeList = new ArrayList<>();
    /**
     * Trade code sent as work_trade. It is seeded from the edited bean and replaced on every
     * dialog pick, so it stays paired with the name shown in mTrade.
     */
    private String mCode;
    /**
     * The entry being edited, or null when the screen was opened without the "workbean" extra. Its
     * presence enables prefilling and deleting.
     */
    private ResumeBean.WorksBean workbean;
    /**
     * Server id of the edited entry, sent only by the update request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_edit);
        // Runs before initData because initData writes into the views looked up here; it also
        // starts the asynchronous trade list request.
        findView();
        // Null when launched without extras, as the add button of the experience list does.
        workbean = (ResumeBean.WorksBean) getIntent().getSerializableExtra("workbean");
        initData();
    }

    private void initData() {
        if (workbean!=null) {
            mCompanyName.setText(workbean.getCompanyname());
            mPosition.setText(workbean.getPosition());
            mTrade.setText(workbean.getTrade_cn());
            // Dates are shown as year, a dash and month, the same text form that commit later
            // splits back into year and month.
            mStart.setText(workbean.getStartyear()+"-"+workbean.getStartmonth());
            mEnd.setText(workbean.getEndyear()+"-"+workbean.getEndmonth());
            mDesc.setText(workbean.getWork_desc());
            id = workbean.getId();
            mCode = workbean.getTrade_id();
        }
    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("实习/工作经历");
        mCompanyName = (EditText) findViewById(R.id.et_company_name);
        mPosition = (EditText) findViewById(R.id.et_job_position);
        mTrade = (TextView) findViewById(R.id.tv_job_trade);
        mStart = (TextView) findViewById(R.id.tv_job_start);
        mEnd = (TextView) findViewById(R.id.tv_job_end);
        mDesc = (EditText) findViewById(R.id.et_job_desc);
        mJobCommit = (Button) findViewById(R.id.btn_job_commit);
        // Only stores the list. The loop logs the codes of trade names that contain the edited
        // bean's trade name and leaves mCode untouched.
        MyListCallBack myListCallBack = new MyListCallBack() {
            @Override
            public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                tradeList = list;
                if (workbean!=null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).mName.contains(workbean.getTrade_cn())) {
                            Log.e("trade",list.get(i).mCode);
                            Log.e("trade",workbean.getTrade_id());
                        }
                    }
                }

            }
        };
        // The request is started before the click listeners are attached; its result arrives later
        // through the callback.
        BaseGet.get("http://www.careers.example/tool/appdatas/QS_trade", null, myListCallBack);
        mStart.setOnClickListener(this);
        mEnd.setOnClickListener(this);
        mTrade.setOnClickListener(this);
        mJobCommit.setOnClickListener(this);
        findViewById(R.id.btn_job_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_job_trade:
                // The index passed to onSelected refers to tradeList, so the name and the code are
                // read from the same element and stay in step.
                MySelectDialog.showSimpleSelectDialog(this, tradeList, "行业类别", 300, new MySelectDialog.onSelectListener() {
                    @Override
                    public void onSelected(String text, int position) {
                        mTrade.setText(tradeList.get(position).mName);
                        mCode = tradeList.get(position).mCode;

                    }

                    @Override
                    public String onGetItemString(int position) {
                        return tradeList.get(position).mName;
                    }
                });
                break;
            case R.id.tv_job_start:
                // A fresh DateDialog is made on every tap. The confirm button is looked up on the
                // dialog returned by showDialog, writes getDate into mStart, then dismisses.
                final DateDialog dialog = new DateDialog();
                final AlertDialog alertDialog = dialog.showDialog(this);
                alertDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mStart.setText(dialog.getDate());
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_job_end:
                // The end date works the same way, writing into mEnd.
                final DateDialog dialogEnd = new DateDialog();
                final AlertDialog alertDialogEnd = dialogEnd.showDialog(this);
                alertDialogEnd.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEnd.setText(dialogEnd.getDate());
                        alertDialogEnd.dismiss();
                    }
                });
                break;
            case R.id.btn_job_commit:
                String name = mCompanyName.getText().toString().trim();
                String position = mPosition.getText().toString().trim();
                String trade = mTrade.getText().toString().trim();
                String start = mStart.getText().toString().trim();
                String end = mEnd.getText().toString().trim();
                String desc = mDesc.getText().toString().trim();
                // The single | evaluates every isEmpty call. Any field that is empty after
                // trimming shows the toast and stops before any request.
                if (TextUtils.isEmpty(name)|TextUtils.isEmpty(position)|TextUtils.isEmpty(start)|TextUtils.isEmpty(end)|TextUtils.isEmpty(trade)|TextUtils.isEmpty(desc)) {
                    ToastUtils.show(this,"请完善各项信息");
                    break;
                }
                // Built from the form for handing back to the list screen; it carries no id.
                ResumeBean.WorksBean worksBean = new ResumeBean.WorksBean();
                worksBean.setCompanyname(name);
                worksBean.setTrade_cn(trade);
                worksBean.setTrade_id(mCode);
                worksBean.setPosition(position);
                worksBean.setWork_desc(desc);
                // The year is the first four characters and the month is everything after the
                // first dash. With no dash, indexOf gives -1 and the month becomes the whole text.
                worksBean.setStartyear(start.substring(0,4));
                worksBean.setStartmonth(start.substring(start.indexOf("-")+1));
                worksBean.setEndyear(end.substring(0,4));
                worksBean.setEndmonth(end.substring(end.indexOf("-")+1));
                // The default true means a missing flag is treated as adding. The add button of
                // the experience list stores true before opening this screen.
                if (SharePrefUtils.getBoolean(this, "isAddWork",true)) {
                    // Create request, with the user id from shared preferences appended to the
                    // path. It sends the trade code, not its name, and no id.
                    OkHttpUtils
                            .post()
                            .url("https://www.careers.example/appresume/work"+ SharePrefUtils.getString(this, "token_userid",""))
                            .addParams("work_company",name)
                            .addParams("work_trade", mCode)
                            .addParams("work_position", position)
                            .addParams("work_start", start)
                            .addParams("work_end", end)
                            .addParams("work_desc", desc)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    ToastUtils.show(JobEditActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ToastUtils.show(JobEditActivity.this, JsonUtils.getResultMsg(response));
                                        if (JsonUtils.getResultCode(response) == 1) {
                                            // setData only sets the activity result; the finish
                                            // that follows delivers it to the caller.
                                            setData(worksBean);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // Update request, identical to the create request except that it also sends
                    // the id of the edited bean.
                    OkHttpUtils
                            .post()
                            .url("https://www.careers.example/appresume/work"+ SharePrefUtils.getString(this, "token_userid",""))
                            .addParams("work_company",name)
                            .addParams("work_trade", mCode)
                            .addParams("work_position", position)
                            .addParams("work_start", start)
                            .addParams("work_end", end)
                            .addParams("work_desc", desc)
                            .addParams("id",id)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    ToastUtils.show(JobEditActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ToastUtils.show(JobEditActivity.this, JsonUtils.getResultMsg(response));
                                        if (JsonUtils.getResultCode(response) == 1) {
                                            setData(worksBean);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
            case R.id.btn_job_delete:
                // Without an edited bean there is no server entry to remove, so the tap does
                // nothing.
                if (workbean!=null) {
                    OkHttpUtils
                            .get()
                            .url("https://www.careers.example/appresume/delete" + SharePrefUtils.getString(this, "token_userid", ""))
                            .addParams("type", "1")
                            .addParams("id", workbean.getId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    ToastUtils.show(JobEditActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response) {

                                    try {
                                        ToastUtils.show(JobEditActivity.this, JsonUtils.getResultMsg(response));
                                        if (JsonUtils.getResultCode(response) == 1) {
                                            // Closes on success without setting a result, so the
                                            // list screen receives no bean for a delete.
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
            }
            break;
        }
    }

    //传递数据到JobExperienceActivity
    private void setData(ResumeBean.WorksBean worksBean) {
        //保存成功后跳转回经历列表并把工作经历的内容传递过去,以便于添加到列表中
        Intent intent = new Intent(JobEditActivity.this, JobExperienceActivity.class);
        // Only the extras of this intent are read by the caller; the bean is stored under
        // "worksbean".
        Bundle bundle = new Bundle();
        bundle.putSerializable("worksbean",worksBean);
        intent.putExtras(bundle);
        // Result code 3002 together with request 302 is exactly the pair
        // JobExperienceActivity.onActivityResult accepts.
        setResult(3002, intent);
    }
}
