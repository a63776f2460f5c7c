/*
 * Shows the user's resume in six sections (job intent, education, work, projects, skill labels and
 * self description) and opens one editor screen per section. Each onResume waits 200 ms and then
 * fetches the resume with a GET. A reply with code 1 is parsed into a ResumeBean, and initData
 * copies it into fields and fills the views. Those fields are what onClick later passes to the
 * editors as extras. Each editor is started for a result under its own request code, and
 * onActivityResult repaints that one section from the returned extras; the fetch in the onResume
 * that follows then reloads the whole page.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.ui.adapter.EducationAdapter;
import com.dalvebex.shixiwang.ui.adapter.JobAdapter;
import com.dalvebex.shixiwang.ui.adapter.ProjectAdapter;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.ui.view.NoScrollListView;
import com.dalvebex.shixiwang.ui.view.ViewUtil;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.zalsabex.multipletextview.library.MultipleTextViewGroup;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;

/**
 * Acts as the click listener for the back icon and all six edit icons, and onClick dispatches on
 * the view id.
 */
public class ResumeActivity extends AppCompatActivity implements View.OnClickListener {

    private MultipleTextViewGroup mLabels;
    /**
     * Unlike the other three lists this one starts empty, so initData's size check and the skills
     * editor never receive null here.
     */
    private List<ResumeBean.SkillsBean> skills = new ArrayList<>();
    private ListView mProjectList;
    private NoScrollListView mJobList;
    private NoScrollListView mEducationList;
    /**
     * projects, educations and works stay null until a fetch returns code 1, and stay null after
     * it if the server left them out; onClick passes them on unchanged.
     */
    private List<ResumeBean.ProjectsBean> projects;
    private List<ResumeBean.EducationsBean> educations;
    private List<ResumeBean.WorksBean> works;
    private LinearLayout mLinIntent;
    private TextView mJobIntent;
    private TextView mSelfDesc;
    /**
     * Read only by initData; the self-description editor gets the text shown in mSelfDesc instead.
     */
    private String specialty;
    /**
     * Type, district and trades are kept both as ids and as their _cn display forms, so the
     * job-intent editor receives each pair.
     */
    private String expect_position;
    private String nature;
    private String expect_district;
    private String expect_wage;
    private ProgressBar mProBar;
    private String nature_cn;
    private String expect_district_cn;
    private String expect_trades_cn;
    private String expect_trades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的简历");
        findViewById(R.id.iv_intent).setOnClickListener(this);
        findViewById(R.id.iv_edu_experience).setOnClickListener(this);
        findViewById(R.id.iv_job_experience).setOnClickListener(this);
        findViewById(R.id.iv_project_experience).setOnClickListener(this);
        findViewById(R.id.iv_skill).setOnClickListener(this);
        findViewById(R.id.iv_self_description).setOnClickListener(this);

        // Hidden in onAfter of a fetch; nothing in this class makes it visible again.
        mProBar = (ProgressBar) findViewById(R.id.probar);

        mLabels = (MultipleTextViewGroup) findViewById(R.id.tv_labels);
        mLinIntent = (LinearLayout) findViewById(R.id.lin_intent);
        mJobIntent = (TextView) findViewById(R.id.tv_jobintent);
        mSelfDesc = (TextView) findViewById(R.id.tv_self_desc);
        // Assigned to a ListView field, although the cast is to NoScrollListView like the other
        // two lists.
        mProjectList = (NoScrollListView) findViewById(R.id.lv_project);
        mJobList = (NoScrollListView) findViewById(R.id.lv_work);
        mEducationList = (NoScrollListView) findViewById(R.id.lv_education);
    }

    @Override
    public void onClick(View v) {
        // Request codes 101 to 106 each belong to one editor, and onActivityResult pairs each with
        // that editor's own result code.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_intent://求职意向
                // Before the first fetch fills the fields, every one of these extras is null.
                Intent intent = new Intent(ResumeActivity.this, JobIntentActivity.class);
                intent.putExtra("position", expect_position);
                intent.putExtra("type", nature_cn);
                intent.putExtra("type_id", nature);
                intent.putExtra("location", expect_district_cn);
                intent.putExtra("expect_district", expect_district);
                intent.putExtra("expect_trades", expect_trades);
                intent.putExtra("expect_trades_cn", expect_trades_cn);
                intent.putExtra("pay", expect_wage);
                startActivityForResult(intent, 101);
                break;

            case R.id.iv_edu_experience:
                Intent eduIntent = new Intent(ResumeActivity.this, EduExperienceActivity.class);
                // The cast lets the list travel as a Serializable extra; the editor sends its list
                // back under "edulist", not "education".
                eduIntent.putExtra("education", (Serializable) educations);
                startActivityForResult(eduIntent, 102);
                break;

            case R.id.iv_job_experience:
                Intent jobIntent = new Intent(ResumeActivity.this, JobExperienceActivity.class);
                jobIntent.putExtra("work", (Serializable) works);
                startActivityForResult(jobIntent, 103);
                break;

            case R.id.iv_project_experience:
                Intent projectIntent = new Intent(ResumeActivity.this, ProjectExperienceActivity.class);
                projectIntent.putExtra("project", (Serializable) projects);
                startActivityForResult(projectIntent, 104);
                break;

            case R.id.iv_skill:
                Intent skillIntent = new Intent(ResumeActivity.this, SkillActivity.class);
                skillIntent.putExtra("skills", (Serializable) skills);
                startActivityForResult(skillIntent, 105);
                break;

            case R.id.iv_self_description:
                Intent selfDescIntent = new Intent(ResumeActivity.this, SelfDescriptionActivity.class);
                // Sends what the page shows now, so text set by a 6001 result opens in the editor
                // even before a refetch.
                String desc = mSelfDesc.getText().toString();
                selfDescIntent.putExtra("self_desc", desc);
                startActivityForResult(selfDescIntent, 106);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs both codes to match; leaving an editor through its back icon sets
        // neither, so that section stays as it is.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == 201) {
            String position = data.getStringExtra("position");
            String type = data.getStringExtra("type");
            String location = data.getStringExtra("location");
            String pay = data.getStringExtra("pay");
            // Built from the returned display strings with a space after the first slash, e.g.
            // "Clerk", "Part-time", "City", "3000" gives "Clerk/ Part-time/City/3000".
            mJobIntent.setText(position + "/ " + type + "/" + location + "/" + pay);
            mLinIntent.setVisibility(View.VISIBLE);
        } else if (requestCode == 105 && resultCode == 5001) {
            // The new list replaces every label, and a null list leaves the old labels. The skills
            // field is not changed here.
            ArrayList<String> labels = data.getStringArrayListExtra("labels");
            if (labels != null) {
                mLabels.removeAllViews();
                mLabels.setTextViews(labels);
                mLabels.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 106 && resultCode == 6001) {
            String self_desc = data.getStringExtra("self_desc");
            // An empty description is ignored, so the earlier text stays shown.
            if (!TextUtils.isEmpty(self_desc)) {
                mSelfDesc.setText(self_desc);
                mSelfDesc.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 104 && resultCode == 1004) {
            // This local list shadows the field, which keeps the value from the last fetch.
            List<ResumeBean.ProjectsBean> projects = (List<ResumeBean.ProjectsBean>) data.getSerializableExtra("projects");
            if (projects != null) {
                mProjectList.setAdapter(new ProjectAdapter(this, projects));
                ViewUtil.setListViewHeightBasedOnChildren(mProjectList);
            }
        } else if (requestCode == 103 && resultCode == 1003) {
            List<ResumeBean.WorksBean> works = (List<ResumeBean.WorksBean>) data.getSerializableExtra("works");
            if (works != null) {
                mJobList.setAdapter(new JobAdapter(this, works));
                ViewUtil.setListViewHeightBasedOnChildren(mJobList);
            }
        } else if (requestCode == 102 && resultCode == 1002) {
            List<ResumeBean.EducationsBean> edulist = (List<ResumeBean.EducationsBean>) data.getSerializableExtra("edulist");
            if (edulist != null) {
                mEducationList.setAdapter(new EducationAdapter(this, edulist));
                ViewUtil.setListViewHeightBasedOnChildren(mEducationList);
            }
        }

    }

    /**
     * Copies the fetched resume into the fields that are later passed to the editors, then fills
     * every section. A null list keeps whatever adapter that list already had; a null skill list
     * counts as empty.
     */
    private void initData(ResumeBean resumeBean) {
        specialty = resumeBean.getSpecialty();//自我描述
        skills = resumeBean.getSkills() != null ? resumeBean.getSkills() : new ArrayList<ResumeBean.SkillsBean>();//  技术技能
        projects = resumeBean.getProjects();//项目经验列表
        works = resumeBean.getWorks();//工作经历列表
        educations = resumeBean.getEducations();//教育经历列表
        expect_position = resumeBean.getExpect_position();//求职意向
        nature = resumeBean.getNature();
        expect_district = resumeBean.getExpect_district();
        expect_district_cn = resumeBean.getExpect_district_cn();
        expect_wage = resumeBean.getExpect_wage();
        nature_cn = resumeBean.getNature_cn();
        expect_trades = resumeBean.getExpect_trades();
        expect_trades_cn = resumeBean.getExpect_trades_cn();

        // The row is hidden only when all five of these are empty; expect_trades and
        // expect_district_cn are not checked.
        if (TextUtils.isEmpty(expect_position) && TextUtils.isEmpty(nature) && TextUtils.isEmpty(expect_district)
                && TextUtils.isEmpty(expect_wage) && TextUtils.isEmpty(nature_cn)) {
            mLinIntent.setVisibility(View.GONE);
        } else {
            // Keeps what follows the first slash: "Province/City" becomes "City" and "A/B/C"
            // becomes "B/C". The field itself is overwritten, so the editor later receives the
            // shortened value.
            if (expect_district_cn != null && expect_district_cn.contains("/")) {
                expect_district_cn = expect_district_cn.substring(expect_district_cn.indexOf("/") + 1);
            }
            // Format is position/type/location/wage with no spaces, for example
            // "Clerk/Part-time/City/3000".
            mJobIntent.setText(expect_position + "/" + nature_cn + "/" + expect_district_cn + "/" + expect_wage);
            mLinIntent.setVisibility(View.VISIBLE);
        }

        if (educations != null) {
            mEducationList.setAdapter(new EducationAdapter(this, educations));
            ViewUtil.setListViewHeightBasedOnChildren(mEducationList);
        }

        if (works != null) {
            mJobList.setAdapter(new JobAdapter(this, works));
            ViewUtil.setListViewHeightBasedOnChildren(mJobList);
        }

        if (projects != null) {
            mProjectList.setAdapter(new ProjectAdapter(this, projects));
            ViewUtil.setListViewHeightBasedOnChildren(mProjectList);
        }


        // Each skill name is trimmed before it becomes a label; with no skills the label group is
        // hidden.
        if (skills.size() != 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < skills.size(); i++) {
                list.add(skills.get(i).getName().trim());
            }
            mLabels.setTextViews(list);
            mLabels.setVisibility(View.VISIBLE);
        } else {
            mLabels.setVisibility(View.GONE);
        }

        // An empty specialty neither hides nor clears mSelfDesc, so any earlier text stays.
        if (!TextUtils.isEmpty(specialty)) {
            mSelfDesc.setText(specialty);
            mSelfDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取数据
     */
    private void getDataFromNet() {
        // When offline, only a toast is shown and no request is sent, so initData does not run and
        // the page keeps its current content.
        final boolean networkConnected = NetWork.isNetworkConnected(this);
        if (!networkConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(ResumeActivity.this, "网络异常，请设置网络");
                }
            });
        } else {
            // The stored token_userid is appended directly to the path; if it is absent, the empty
            // default leaves just the base path.
            OkHttpUtils.get()
                    .url("https://www.jobportal.example/appresume/index" + SharePrefUtils.getString(ResumeActivity.this, "token_userid", ""))
                    .build()
                    .execute(new StringCallback() {

                        // Belongs to one request: each fetch builds a new callback, so a bean left
                        // from an earlier fetch cannot repaint the page.
                        private ResumeBean resumebean;

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.show(ResumeActivity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response) {
                            int resultCode;
                            try {
                                // Code 1 stores the parsed bean for onAfter and code 2 shows the
                                // server's message. Any other code, or a JSONException, leaves the
                                // bean null and the page unchanged.
                                resultCode = JsonUtils.getResultCode(response);
                                if (resultCode == 1) {
                                    resumebean = JsonUtils.getResultObject(response);
                                } else if (resultCode == 2) {
                                    ToastUtils.show(ResumeActivity.this, JsonUtils.getResultMsg(response));
                                } else if (resultCode == 3) {
                                    ToastUtils.show(ResumeActivity.this, "登录已过期,请重新登录");
                                    // Login has expired: this blanks the stored token, opens the
                                    // login screen and closes both MineFragment's activity and
                                    // this one.
                                    SharePrefUtils.putString(ResumeActivity.this, "token", "");
                                    startActivity(new Intent(ResumeActivity.this, LoginActivity.class));
                                    MineFragment.mActivity.finish();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBefore(Request request) {

                        }

                        @Override
                        public void onAfter() {
                            // The page is filled here, after the response has been handled, and
                            // only when code 1 produced a bean.
                            mProBar.setVisibility(View.GONE);
                            //填充页面
                            if (resumebean != null) {
                                initData(resumebean);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SystemClock.sleep pauses the calling thread, here the main thread, for 200 ms before
        // every fetch, including on each return from an editor.
        SystemClock.sleep(200);
        getDataFromNet();
    }
}
