/*
 * Form for adding or editing one project or club entry of the resume. An optional "projectbean"
 * extra pre-fills the fields and supplies the id used for updating and deleting. Commit requires
 * all six fields, builds a ProjectsBean from them and posts it to the project endpoint, picking
 * add or update by the "isAddProject" preference. On server success it returns the bean to the
 * caller with result code 4001 and closes. Delete sends a GET with the stored id and closes on
 * success without setting a result.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.dialog.DateDialog;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

public class ProjectEditActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mStart;
    private TextView mEnd;
    private EditText mName;
    private EditText mJobName;
    private EditText mAch;
    private EditText mDesc;
    /**
     * Entry passed in for editing; null when adding, which leaves the form blank and makes delete
     * do nothing.
     */
    private ResumeBean.ProjectsBean projectbean;
    /**
     * Server id of the entry being edited, sent with updates; stays null when no entry was passed
     * in.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_edit);
        findView();
        // Read after findView so initData can write into views that are already bound.
        projectbean = (ResumeBean.ProjectsBean) getIntent().getSerializableExtra("projectbean");
        initData();

    }

    private void initData() {
        if (projectbean != null) {
            mJobName.setText(projectbean.getProject_position());
            // Dates are shown as year and month joined by a hyphen, the form the commit handler
            // later splits apart.
            mStart.setText(projectbean.getStartyear() + "-" + projectbean.getStartmonth());
            mEnd.setText(projectbean.getEndyear() + "-" + projectbean.getEndmonth());
            mDesc.setText(projectbean.getProject_desc());
            mAch.setText(projectbean.getAchievements());
            mName.setText(projectbean.getProject_name());
            id = projectbean.getId();
        }

    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("项目/社团经验");

        /*时间选择*/
        mStart = (TextView) findViewById(R.id.tv_pro_start);
        mEnd = (TextView) findViewById(R.id.tv_pro_end);

        mName = (EditText) findViewById(R.id.et_pro_name);
        mJobName = (EditText) findViewById(R.id.et_pro_jobname);
        mAch = (EditText) findViewById(R.id.et_pro_ach);
        mDesc = (EditText) findViewById(R.id.et_pro_desc);

        findViewById(R.id.btn_pro_commit).setOnClickListener(this);
        findViewById(R.id.btn_pro_delete).setOnClickListener(this);
        mStart.setOnClickListener(this);
        mEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pro_start:
                // Each date field opens its own DateDialog; its confirm button copies getDate()
                // into that field and then dismisses the dialog.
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
            case R.id.tv_pro_end:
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
            case R.id.btn_pro_commit:
                String name = mName.getText().toString().trim();
                String jobname = mJobName.getText().toString().trim();
                String start = mStart.getText().toString().trim();
                String end = mEnd.getText().toString().trim();
                String ach = mAch.getText().toString().trim();
                String desc = mDesc.getText().toString().trim();
                // The non-short-circuit | evaluates every check, but the outcome matches ||: any
                // one empty field blocks the submit and shows a toast.
                if (TextUtils.isEmpty(name) | TextUtils.isEmpty(jobname) | TextUtils.isEmpty(start) |
                        TextUtils.isEmpty(end) | TextUtils.isEmpty(ach) | TextUtils.isEmpty(desc)) {
                    ToastUtils.show(ProjectEditActivity.this, "请完善各项信息");
                } else {
                    ResumeBean.ProjectsBean projectsBean = new ResumeBean.ProjectsBean();
                    projectsBean.setProject_name(name);
                    projectsBean.setProject_position(jobname);
                    projectsBean.setAchievements(ach);
                    projectsBean.setProject_desc(desc);
                    // Splits the date text. The first four characters are the year and everything
                    // after the first hyphen is the month, so "2019-07" gives year "2019" and
                    // month "07". This relies on the year-hyphen-month text written by the dialog
                    // or by initData.
                    projectsBean.setStartyear(start.substring(0, 4));
                    projectsBean.setStartmonth(start.substring(start.indexOf("-") + 1));
                    projectsBean.setEndyear(end.substring(0, 4));
                    projectsBean.setEndmonth(end.substring(end.indexOf("-") + 1));


                    // The preference defaults to true, so the add request is sent unless false was
                    // stored; the list screen stores true before opening this form for a new
                    // entry.
                    if (SharePrefUtils.getBoolean(ProjectEditActivity.this, "isAddProject", true)) {
                        // The stored user token is appended directly to the endpoint path.
                        OkHttpUtils
                                .post()
                                .url("https://api.jobsite.example/appresume/project"
                                        + SharePrefUtils.getString(ProjectEditActivity.this, "token_userid", ""))
                                .addParams("project_name", name)
                                .addParams("project_jobs_name", jobname)
                                .addParams("project_start", start)
                                .addParams("project_end", end)
                                .addParams("achievement", ach)
                                .addParams("project_desc", desc)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // A network failure only shows a toast; the form stays
                                        // open with its input, so the user can submit again.
                                        ToastUtils.show(ProjectEditActivity.this, "网络错误");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            // The server message is shown whatever the code; only
                                            // result code 1 counts as success.
                                            String msg = JsonUtils.getResultMsg(response);
                                            ToastUtils.show(ProjectEditActivity.this, msg);
                                            if (JsonUtils.getResultCode(response) == 1) {
                                                // The result is set before finish so the starting
                                                // activity receives the new bean in
                                                // onActivityResult.
                                                setData(projectsBean);
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    } else {
                        // Update path: the same fields as the add request, plus the id of the
                        // entry being edited.
                        OkHttpUtils
                                .post()
                                .url("https://api.jobsite.example/appresume/project"
                                        + SharePrefUtils.getString(ProjectEditActivity.this, "token_userid", ""))
                                .addParams("project_name", name)
                                .addParams("project_jobs_name", jobname)
                                .addParams("project_start", start)
                                .addParams("project_end", end)
                                .addParams("achievement", ach)
                                .addParams("project_desc", desc)
                                .addParams("id", id)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        ToastUtils.show(ProjectEditActivity.this, "网络错误");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            String msg = JsonUtils.getResultMsg(response);
                                            ToastUtils.show(ProjectEditActivity.this, msg);
                                            if (JsonUtils.getResultCode(response) == 1) {
                                                setData(projectsBean);
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }
                }

                break;
            case R.id.btn_pro_delete:
                // Delete only runs for an entry that was passed in; on a new form the button does
                // nothing.
                if (projectbean != null) {
                    OkHttpUtils
                            .get()
                            .url("https://api.jobsite.example/appresume/delete"
                                    + SharePrefUtils.getString(ProjectEditActivity.this, "token_userid", ""))
                            .addParams("type", "2")
                            .addParams("id", projectbean.getId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    ToastUtils.show(ProjectEditActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response) {

                                    try {
                                        String msg = JsonUtils.getResultMsg(response);
                                        ToastUtils.show(ProjectEditActivity.this, msg);
                                        if (JsonUtils.getResultCode(response) == 1) {
                                            // No result is set here, so the list screen sees the
                                            // deletion only through the refetch it runs in
                                            // onResume.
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

    /**
     * Packs the bean under "projectbean", the key ProjectExperienceActivity reads for request 402
     * with result 4001. The component named on the intent does not route the result; setResult
     * delivers it to whichever activity started this one for a result.
     */
    private void setData(ResumeBean.ProjectsBean projectsBean) {
        Intent intent = new Intent(ProjectEditActivity.this,ProjectExperienceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("projectbean",projectsBean);
        intent.putExtras(bundle);
        ProjectEditActivity.this.setResult(4001, intent);
    }
}
