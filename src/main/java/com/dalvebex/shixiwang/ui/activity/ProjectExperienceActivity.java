/*
 * Lists the project entries of the current user's resume and opens ProjectEditActivity to add one.
 * Every onResume refetches the whole resume and rebinds the list from its projects. A new entry
 * returned with result 4001 is appended locally before that refetch. Leaving through the back icon
 * or the back key hands the current projects list to the caller with result code 1004. Result code
 * 3 clears the token, opens the login screen and finishes both this activity and MineFragment's
 * activity.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.ui.adapter.ProjectEditAdapter;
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

import okhttp3.Call;

import org.json.JSONException;

public class ProjectExperienceActivity extends AppCompatActivity implements View.OnClickListener {

    private NoScrollListView mProjectList;
    private ImageView mProjectEdit;
    private LinearLayout mAddProject;

    /**
     * Current project entries; null until a fetch or an added entry fills it, and handed back to
     * the caller on leaving.
     */
    private List<ResumeBean.ProjectsBean> projects;
    private ProgressBar mProBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_experience);
        // No fetch here: onResume always follows onCreate and loads the data.
        findView();

    }

    private void getDatas() {
        if (!NetWork.isNetworkConnected(ProjectExperienceActivity.this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(ProjectExperienceActivity.this, "网络异常，请设置网络");
                }
            });
        } else {
            OkHttpUtils
                    .get()
                    .url("https://api.jobsite.example/appresume/index"
                            + SharePrefUtils.getString(ProjectExperienceActivity.this, "token_userid", ""))
                    .build()
                    .execute(new StringCallback() {

                        // Carries the parsed resume from onResponse to onAfter; stays null on a
                        // network error or any code other than 1, and then the list is left as it
                        // was.
                        private ResumeBean resumeBean;

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.show(ProjectExperienceActivity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                int resultCode = JsonUtils.getResultCode(response);
                                if (resultCode == 1) {
                                    resumeBean = JsonUtils.getResultObject(response);
                                } else if (resultCode == 2) {
                                    String msg = JsonUtils.getResultMsg(response);
                                    ToastUtils.show(ProjectExperienceActivity.this, msg);
                                } else if (resultCode == 3) {
                                    ToastUtils.show(ProjectExperienceActivity.this, "登录已过期,请重新登录");
                                    SharePrefUtils.putString(ProjectExperienceActivity.this, "token", "");
                                    startActivity(new Intent(ProjectExperienceActivity.this, LoginActivity.class));
                                    // Closes the activity held in MineFragment.mActivity as well
                                    // as this one, so the login screen is left in front.
                                    MineFragment.mActivity.finish();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAfter() {
                            // onAfter runs on success and on error, so the progress bar is hidden
                            // and the list is bound in one place.
                            mProBar.setVisibility(View.GONE);
                            if (resumeBean != null) {
                                setData(resumeBean);
                            }
                        }
                    });
        }

    }

    private void setData(ResumeBean resumeBean) {
        projects = resumeBean.getProjects();
        if (projects != null) {
            // Each bind creates a new adapter over the current projects list.
            ViewUtil.setListViewHeightBasedOnChildren(mProjectList);
            ProjectEditAdapter adapter = new ProjectEditAdapter(this, projects);
            mProjectList.setAdapter(adapter);
        }

    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("项目/社团经验");

        mProjectList = (NoScrollListView) findViewById(R.id.lv_project);
        mProjectEdit = (ImageView) findViewById(R.id.iv_project_edit);
        mAddProject = (LinearLayout) findViewById(R.id.lin_add_project);
        mProBar = (ProgressBar) findViewById(R.id.probar);
        mAddProject.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent(ProjectExperienceActivity.this, ResumeActivity.class);
                // The list goes back as a Serializable extra with result 1004; it is null if
                // nothing has been loaded or added.
                intent.putExtra("projects", (Serializable) projects);
                setResult(1004, intent);
                finish();
                break;
            case R.id.lin_add_project: //添加项目经验
                // Stores true so the form sends the add request, the one without an id.
                SharePrefUtils.putBoolean(this, "isAddProject", true);
                Intent intent1 = new Intent(ProjectExperienceActivity.this, ProjectEditActivity.class);
                startActivityForResult(intent1, 402);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 402 ending with 4001 is handled, which the form sets after the server
        // accepts the new entry; any other way of leaving the form is ignored.
        if (requestCode == 402 && resultCode == 4001) {

            Bundle bundle = data.getExtras();
            if (bundle!=null){
                ResumeBean.ProjectsBean projectsBean = (ResumeBean.ProjectsBean) bundle.get("projectbean");
                if (projects == null) {
                    projects = new ArrayList<>();
                }
                // The appended entry shows at once, but onResume runs after this callback and
                // refetches, replacing the list with the server's copy.
                projects.add(projectsBean);
            }
            ViewUtil.setListViewHeightBasedOnChildren(mProjectList);
            ProjectEditAdapter adapter = new ProjectEditAdapter(this, projects);
            mProjectList.setAdapter(adapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the back icon; super then runs the normal back-key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ProjectExperienceActivity.this, ResumeActivity.class);
            intent.putExtra("projects", (Serializable) projects);
            setResult(1004, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up additions, edits and deletions made in
        // ProjectEditActivity.
        getDatas();
    }

}
