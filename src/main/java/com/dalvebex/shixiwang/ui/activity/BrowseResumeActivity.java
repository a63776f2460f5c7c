/*
 * Downloads the signed-in user's resume and fills a read-only preview screen with it. onCreate
 * binds all views first, then starts one asynchronous GET. The reply is parsed in onResponse and
 * kept in the callback's resumebean field. onAfter then hides the progress bar and, only if a bean
 * was parsed, passes it to initData. Result code 3 instead clears the stored token, opens the
 * login screen and closes both this screen and the activity held by MineFragment.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.ui.adapter.EducationAdapter;
import com.dalvebex.shixiwang.ui.adapter.JobAdapter;
import com.dalvebex.shixiwang.ui.adapter.ProjectAdapter;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.ui.view.CircleImageView;
import com.dalvebex.shixiwang.ui.view.NoScrollListView;
import com.dalvebex.shixiwang.ui.view.ViewUtil;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.zalsabex.multipletextview.library.MultipleTextViewGroup;

import okhttp3.Call;

import org.json.JSONException;

public class BrowseResumeActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressBar mProBar;
    private CircleImageView mHead;
    private TextView name;
    private TextView baseinfo;
    private TextView phone;
    private TextView email;
    private TextView location;
    private NoScrollListView mEducationList;
    private NoScrollListView mWorkList;
    private NoScrollListView mProjectList;
    private MultipleTextViewGroup mSkills;
    private TextView mDesc;
    private TextView mJobIntent;
    private LinearLayout mLinIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_resume);
        findView();
        getDataFromNet();
    }
    private void getDataFromNet() {
        // Without a connection no request is made and only a toast is shown.
        if (!NetWork.isNetworkConnected(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(BrowseResumeActivity.this,"网络异常，请设置网络");
                }
            });
            return;
        }else{
        // The stored token_userid is appended straight to the path, or nothing is appended when it
        // is absent.
        OkHttpUtils.get()
                .url("https://www.jobsite.example/appresume/index"+SharePrefUtils.getString(this,"token_userid",""))
                .build()
                .execute(new StringCallback() {
                    // Holds the parsed bean between onResponse and onAfter; it stays null for any
                    // code other than 1 or after a parse failure.
                    private ResumeBean resumebean;

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(BrowseResumeActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response) {
                         try {
                             // Code 1 carries the resume, code 2 a message to show as is, and code
                             // 3 an expired login; any other code is ignored.
                             int resultCode = JsonUtils.getResultCode(response);
                             if (resultCode == 1) {
                                 resumebean = JsonUtils.getResultObject(response);
                             } else if (resultCode == 2) {
                                 ToastUtils.show(BrowseResumeActivity.this, JsonUtils.getResultMsg(response));
                             } else if (resultCode == 3) {
                                 ToastUtils.show(BrowseResumeActivity.this, "登录已过期,请重新登录");
                                 SharePrefUtils.putString(BrowseResumeActivity.this, "token", "");
                                 startActivity(new Intent(BrowseResumeActivity.this, LoginActivity.class));
                                 // This line relies on MineFragment.mActivity being set when the
                                 // reply arrives.
                                 MineFragment.mActivity.finish();
                                 finish();
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                    }

                    // Runs once the request has finished, so the progress bar is hidden on success
                    // and failure alike; initData is reached only with a parsed bean.
                    @Override
                    public void onAfter() {
                        mProBar.setVisibility(View.GONE);
                        if(resumebean!=null){
                            initData(resumebean);
                        }
                    }
                });
        }
    }

    /**
     * Maps the bean onto the views bound in findView. Each optional list gets an adapter only when
     * present, and its height is then recomputed so the non-scrolling list shows every row.
     */
    private void initData(ResumeBean resumebean) {
        List<ResumeBean.EducationsBean> educations = resumebean.getEducations();
        String show_photo = resumebean.getShow_photo();
        // An empty or missing photo URL falls back to the bundled default head icon.
        if(TextUtils.isEmpty(show_photo)){
            Glide.with(MyApplication.context).load(R.mipmap.icon_head).asBitmap().into(mHead);
        }else{
            Glide.with(MyApplication.context).load(show_photo).asBitmap().into(mHead);
        }
        if(educations!=null) {
            mEducationList.setAdapter(new EducationAdapter(this,educations));
            ViewUtil.setListViewHeightBasedOnChildren(mEducationList);
        }
        List<ResumeBean.WorksBean> works = resumebean.getWorks();
        if(works!=null) {
            mWorkList.setAdapter(new JobAdapter(this,works));
            ViewUtil.setListViewHeightBasedOnChildren(mWorkList);
        }
        List<ResumeBean.ProjectsBean> projects = resumebean.getProjects();
        if(projects!=null) {
            mProjectList.setAdapter(new ProjectAdapter(this,projects));
            ViewUtil.setListViewHeightBasedOnChildren(mProjectList);
        }
        List<ResumeBean.SkillsBean> skills = resumebean.getSkills();
        ArrayList<String> skill = new ArrayList<>();
        // Skill names are copied in order into the label group; a null or empty list hides the
        // group.
        if(skills!=null&&skills.size()!= 0) {
            for (int i = 0; i < skills.size(); i++) {
                skill.add(skills.get(i).getName());
            }
            mSkills.setTextViews(skill);
            mSkills.setVisibility(View.VISIBLE);
        }else{
            mSkills.setVisibility(View.GONE);
        }
        String specialty = resumebean.getSpecialty();
        // The description view is changed only when there is text; otherwise it keeps the
        // visibility set in the layout.
        if(!TextUtils.isEmpty(specialty)){
            mDesc.setText(specialty);
            mDesc.setVisibility(View.VISIBLE);
        }
        String expect_position = resumebean.getExpect_position();
        String expect_district_cn = resumebean.getExpect_district_cn();
        String nature_cn = resumebean.getNature_cn();
        String expect_wage = resumebean.getExpect_wage();
        // Only the district decides whether the intent row shows; e.g. position 销售, nature 全职,
        // district 上海, wage 5000 gives 销售/全职/上海/5000.
        if(!TextUtils.isEmpty(expect_district_cn)){
            mJobIntent.setText(expect_position+"/"+nature_cn+"/"+expect_district_cn+"/"+expect_wage);
            mLinIntent.setVisibility(View.VISIBLE);
        }else{
            mLinIntent.setVisibility(View.GONE);
        }
        name.setText(resumebean.getFullname());
        // Joins sex, birth year-month and highest education, e.g. 男, 1998, 7, 本科 gives 男/ 1998-7/
        // 本科.
        baseinfo.setText(resumebean.getSex_cn()+"/ "+resumebean.getBirthyear()+"-"+resumebean.getBirthmonth()+"/ "+resumebean.getMax_education_cn());
        phone.setText("电话:"+resumebean.getTelephone());
        email.setText("邮箱:"+resumebean.getEmail());
        location.setText(resumebean.getResidence());
    }

    /**
     * Must run before getDataFromNet, because the request's callbacks write to these fields.
     */
    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("预览简历");
        name = (TextView) findViewById(R.id.tv_name);
        baseinfo = (TextView) findViewById(R.id.tv_baseinfo);
        phone = (TextView) findViewById(R.id.tv_phone);
        email = (TextView) findViewById(R.id.tv_email);
        location = (TextView) findViewById(R.id.tv_location);
        mEducationList = (NoScrollListView) findViewById(R.id.lv_education);
        mHead = (CircleImageView) findViewById(R.id.iv_head);
        mWorkList = (NoScrollListView) findViewById(R.id.lv_work);
        mProjectList = (NoScrollListView) findViewById(R.id.lv_project);
        mSkills = (MultipleTextViewGroup) findViewById(R.id.tv_labels);
        mDesc = (TextView) findViewById(R.id.tv_self_desc);
        mJobIntent = (TextView) findViewById(R.id.tv_jobintent);
        mLinIntent = (LinearLayout) findViewById(R.id.lin_intent);

        mProBar = (ProgressBar) findViewById(R.id.probar);

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and it just closes the screen.
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
