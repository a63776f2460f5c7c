/*
 * Lists the resume's education entries and lets the user open EduEditActivity to add one. Every
 * onResume fetches the resume from the server, and onAfter hides the progress bar and binds the
 * parsed education list to a non-scrolling list view. A successful add comes back through
 * onActivityResult and is appended to the shown list at once. The fetch that follows in onResume
 * then replaces that list with the server's. Leaving by the back icon or the back key returns the
 * current list to ResumeActivity as "edulist" with result 1002.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.ui.adapter.EducationEditAdapter;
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

public class EduExperienceActivity extends AppCompatActivity implements View.OnClickListener {

    private NoScrollListView mEduList;
    private ImageView mEduEdit;
    /**
     * Current entries: replaced on each successful fetch, extended by onActivityResult and
     * returned to the caller on exit. It stays null until a fetch or an add supplies a list.
     */
    private List<ResumeBean.EducationsBean> educations;
    private LinearLayout mAddEdu;
    private ProgressBar mProBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_experience);
        findView();
    }

    private void getDatas() {
        // When offline, no request is made and the list keeps its current contents.
        if (!NetWork.isNetworkConnected(this)) {
            //如果没有网络
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(EduExperienceActivity.this, "网络异常，请设置网络");
                }
            });
        } else {
            String url = "https://www.jobsite.example/appresume/index" + SharePrefUtils.getString(EduExperienceActivity.this, "token_userid", "");
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new StringCallback() {

                        // Carries the parsed resume from onResponse to onAfter. It stays null for
                        // any result other than 1 or when parsing fails, so onAfter then binds
                        // nothing.
                        private ResumeBean resumeBean;

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.show(EduExperienceActivity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            try {
                                int resultCode = JsonUtils.getResultCode(response);
                                if (resultCode == 1) {
                                    resumeBean = JsonUtils.getResultObject(response);
                                } else if (resultCode == 2) {
                                    ToastUtils.show(EduExperienceActivity.this, JsonUtils.getResultMsg(response));
                                } else if (resultCode == 3) {
                                    // Code 3 is the expired-login case: the token is cleared,
                                    // login is opened, and both MineFragment's activity and this
                                    // one are closed.
                                    ToastUtils.show(EduExperienceActivity.this, "登录已过期,请重新登录");
                                    SharePrefUtils.putString(EduExperienceActivity.this, "token", "");
                                    startActivity(new Intent(EduExperienceActivity.this, LoginActivity.class));
                                    MineFragment.mActivity.finish();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAfter() {
                            // onAfter follows both success and error, so the progress bar is
                            // hidden however the request ended.
                            mProBar.setVisibility(View.GONE);
                            if (resumeBean != null) {
                                initData(resumeBean);
                            }
                        }
                    });

        }
    }

    private void initData(ResumeBean resumeBean) {
        educations = resumeBean.getEducations();

        if (educations != null) {
            // A new adapter is built on every load instead of updating the old one.
            mEduList.setAdapter(new EducationEditAdapter(this, educations));

            ViewUtil.setListViewHeightBasedOnChildren(mEduList);//为listView动态设置高度
        }
    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("教育经历");
        mEduList = (NoScrollListView) findViewById(R.id.lv_edu_edit);
        mEduEdit = (ImageView) findViewById(R.id.iv_edu_edit);
        mAddEdu = (LinearLayout) findViewById(R.id.lin_add_edu);
        mProBar = (ProgressBar) findViewById(R.id.probar);

        mAddEdu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent=new Intent(this,ResumeActivity.class);
                // The list is cast to Serializable to travel in the intent; it is null if nothing
                // was ever loaded or added.
                intent.putExtra("edulist", (Serializable) educations);
                setResult(1002,intent);
                finish();
                break;

            case R.id.lin_add_edu:
                // Tells EduEditActivity, through shared preferences, to post a new entry instead
                // of an update.
                SharePrefUtils.putBoolean(this,"isAdd",true);
                Intent add_edu=new Intent(EduExperienceActivity.this,EduEditActivity.class);
                startActivityForResult(add_edu,202);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add request (202) returning a saved entry (2002) is handled; leaving the editor
        // by its back icon returns neither.
        if (requestCode==202 && resultCode==2002){
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ResumeBean.EducationsBean educationsBean = (ResumeBean.EducationsBean) bundle.get("edubean");
                // Created here when no fetch has succeeded yet, so the first added entry still has
                // a list to go into.
                if (educations == null) {
                    educations = new ArrayList<>();
                }
                educations.add(educationsBean);
            }
            mEduList.setAdapter(new EducationEditAdapter(this, educations));
            ViewUtil.setListViewHeightBasedOnChildren(mEduList);//为listView动态设置高度
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key and finishes the activity, so
        // ResumeActivity gets the list on a hardware back too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent(this,ResumeActivity.class);
            intent.putExtra("edulist", (Serializable) educations);
            setResult(1002,intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again after returning from the editor, so additions, edits and
        // deletes made there are reloaded from the server.
        getDatas();
    }
}
