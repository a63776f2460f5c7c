/*
 * Shows the resume's work experience list and opens JobEditActivity to add entries. Each onResume
 * downloads the resume again and rebuilds the list adapter from its works. An entry returned by
 * the editor (request 302, result 3002) is appended to that same list. The works field is the
 * shared state: it feeds the adapter and is returned to the caller with result code 1003 when
 * leaving by the back icon or the back key. A login-expired reply (code 3) clears the token and
 * sends the user to LoginActivity.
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
import com.dalvebex.shixiwang.ui.adapter.JobEditAdapter;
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

/**
 * 工作经历
 */

public class JobExperienceActivity extends AppCompatActivity implements View.OnClickListener {
    private NoScrollListView mWorkList;
    private ImageView mJobEdit;
    private LinearLayout mAddJob;
    private ProgressBar mProBar;
    /**
     * Null until the resume loads or an entry comes back; whatever it holds at that moment is
     * returned to the caller on back.
     */
    private List<ResumeBean.WorksBean> works;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_experience);
        // Loading is left to onResume, so it runs on the first show and again after returning from
        // the editor.
        findView();

    }

    private void getDatas() {
        // When offline only a toast is shown; no request runs, so onAfter never hides the progress
        // bar.
        if (!NetWork.isNetworkConnected(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(JobExperienceActivity.this, "网络异常，请设置网络");
                }
            });
        } else {
            OkHttpUtils.get()
                    .url("https://www.careers.example/appresume/index" + SharePrefUtils.getString(this, "token_userid", ""))
                    .build()
                    .execute(new StringCallback() {
                        // Carries the parsed resume from onResponse to onAfter. It stays null on
                        // error or on any code other than 1, and then initData is skipped.
                        private ResumeBean resumeBean;

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.show(JobExperienceActivity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                int resultCode = JsonUtils.getResultCode(response);
                                if (resultCode == 1) {
                                    resumeBean = JsonUtils.getResultObject(response);
                                } else if (resultCode == 2) {
                                    ToastUtils.show(JobExperienceActivity.this, JsonUtils.getResultMsg(response));
                                } else if (resultCode == 3) {
                                    // Code 3 clears the stored token, opens login and finishes
                                    // both the activity held in MineFragment.mActivity and this
                                    // one.
                                    ToastUtils.show(JobExperienceActivity.this, "登录已过期,请重新登录");
                                    //清除token,重新登录
                                    SharePrefUtils.putString(JobExperienceActivity.this, "token", "");
                                    startActivity(new Intent(JobExperienceActivity.this, LoginActivity.class));
                                    MineFragment.mActivity.finish();
                                    JobExperienceActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAfter() {
                            // onAfter runs after both success and error, so the progress bar is
                            // hidden once any request completes.
                            mProBar.setVisibility(View.GONE);
                            if (resumeBean != null) {
                                initData(resumeBean);
                            }

                        }
                    });
        }
    }

    private void initData(ResumeBean resumeBean) {
        // Replaces works with the downloaded list. A null list sets works to null but leaves the
        // current adapter in place.
        works = resumeBean.getWorks();
        if (works != null) {
            mWorkList.setAdapter(new JobEditAdapter(this, works));
            // The NoScrollListView's height is recomputed from its children after each new
            // adapter.
            ViewUtil.setListViewHeightBasedOnChildren(mWorkList);
        }
    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("实习/工作经历");
        mWorkList = (NoScrollListView) findViewById(R.id.lv_work);
        mJobEdit = (ImageView) findViewById(R.id.iv_job_edit);
        mAddJob = (LinearLayout) findViewById(R.id.lin_add_job);
        mProBar = (ProgressBar) findViewById(R.id.probar);
        mAddJob.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Hands works back under "works" with result code 1003, the same result the back
                // key produces.
                Intent back = new Intent(this, ResumeActivity.class);
                back.putExtra("works",(Serializable) works);
                setResult(1003,back);
                finish();
                break;
            case R.id.lin_add_job:
                // Storing true makes JobEditActivity send a create request rather than an update.
                SharePrefUtils.putBoolean(this, "isAddWork", true);
                Intent intent = new Intent(JobExperienceActivity.this, JobEditActivity.class);
                startActivityForResult(intent, 302);
                break;
        }
    }

    //拿到数据,更新UI
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the pair set by JobEditActivity.setData; any other return, including a
        // delete, changes nothing.
        if (requestCode == 302 && resultCode == 3002) {
            //拿到编辑工作经历页面传递过来的值
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ResumeBean.WorksBean worksbean = (ResumeBean.WorksBean) bundle.get("worksbean");
                if (works == null) {
                    works = new ArrayList<>();
                }
                // Appended locally. Because onResume runs after onActivityResult, getDatas then
                // reloads and replaces this list with the server's copy.
                works.add(worksbean);
            }
            mWorkList.setAdapter(new JobEditAdapter(this, works));
            ViewUtil.setListViewHeightBasedOnChildren(mWorkList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same 1003 result as the back icon; super then performs the default back
        // handling, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, ResumeActivity.class);
            intent.putExtra("works",(Serializable) works);
            setResult(1003,intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDatas();
    }
}
