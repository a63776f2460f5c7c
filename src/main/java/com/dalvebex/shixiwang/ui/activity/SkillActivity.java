/*
 * Shows the signed-in user's skill tags as clickable labels and keeps them in step with the
 * server. Every onStart calls getDatas, whose response goes to initData; that fills `skills` and
 * the parallel `labels` list and binds them to the tag group. Tapping a tag opens
 * showConfirmDialog, then deleteLabel, which removes the skill on the server and then locally. The
 * add row opens SkillEditActivity with request code 501 and expects result code 5001 back. Leaving
 * by the back icon or the back key returns `labels` to the caller under "labels" with code 5001.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.LogUtil;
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

public class SkillActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mAddLabel;//添加标签的linearlayout
    private MultipleTextViewGroup mLabel;//添加标签
    /**
     * Skill names shown in the tag group, in the same order as `skills`. It starts empty, so
     * leaving before the first load returns an empty list to the caller.
     */
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Skills from the last successful load; it stays null until then. Index i here matches index i
     * in `labels` and the tag position passed to the click listener.
     */
    private List<ResumeBean.SkillsBean> skills;
    private ProgressBar mProBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);
        findView();
    }


    /**
     * Rebuilds `labels` from the loaded skills and rebinds the tag group. If the server sends null
     * skills, `labels` keeps its previous contents. The group is emptied first so a reload
     * rebuilds it from the current list.
     */
    private void initData(ResumeBean resumebean) {
        skills = resumebean.getSkills();
        if (skills != null) {
            // A fresh list is filled in server order; for example, skills A, B, C give labels [A,
            // B, C], and tapping the second tag passes position 1.
            labels = new ArrayList<>();
            for (int i = 0; i < skills.size(); i++) {
                labels.add(skills.get(i).getName());
            }
        }
        Log.e("labels", "" + labels);
        mLabel.removeAllViews();
        mLabel.setTextViews(labels);
        // The tapped position is used later as an index into `skills`, so it relies on `labels`
        // having been built from that same list.
        mLabel.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, final int position) {
                showConfirmDialog(position);

            }
        });
    }

    /**
     * 请求数据
     */
    private void getDatas() {
        // When offline, only a toast is shown and no request is made, so onAfter does not run for
        // this call.
        if (!NetWork.isNetworkConnected(SkillActivity.this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(SkillActivity.this, "网络异常，请设置网络");

                }
            });

        } else {
            // The stored "token_userid" value is appended straight onto the request path; it
            // defaults to an empty string when absent.
            OkHttpUtils.get()
                    .url("https://www.intern-app.example/appresume/index" + SharePrefUtils.getString(SkillActivity.this, "token_userid", ""))
                    .build()
                    .execute(new StringCallback() {
                        private ResumeBean resumebean;

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtils.show(SkillActivity.this, "网络错误");
                        }

                        @Override
                        public void onResponse(String response) {
                            int resultCode;
                            try {
                                // Result code 1 means success, 2 shows the server's message, and 3
                                // means the session has expired; any other code is ignored.
                                resultCode = JsonUtils.getResultCode(response);
                                if (resultCode == 1) {
                                    resumebean = JsonUtils.getResultObject(response);
                                    initData(resumebean);
                                } else if (resultCode == 2) {
                                    ToastUtils.show(SkillActivity.this, JsonUtils.getResultMsg(response));
                                } else if (resultCode == 3) {
                                    ToastUtils.show(SkillActivity.this, "登录已过期,请重新登录");
                                    // Clearing the token, opening login and finishing both
                                    // MineFragment's activity and this one leaves no signed-in
                                    // screen to go back to.
                                    SharePrefUtils.putString(SkillActivity.this, "token", "");
                                    startActivity(new Intent(SkillActivity.this, LoginActivity.class));
                                    MineFragment.mActivity.finish();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onAfter() {
                            // Runs after both success and error, so the progress bar is hidden
                            // either way.
                            mProBar.setVisibility(View.GONE);
                        }
                    });
        }

    }

    /**
     * `position` must be a valid index into `skills`. The server receives that skill's id together
     * with type "4".
     */
    private void deleteLabel(final int position) {


        String id = skills.get(position).getId();
        LogUtil.d(skills.size() + "总数" + skills.get(position).getId() + "id:" + skills.get(position).getName());
        OkHttpUtils.get()
                .url("https://www.intern-app.example/appresume/delete" + SharePrefUtils.getString(SkillActivity.this, "token_userid", ""))
                .addParams("type", "4")
                .addParams("id", id)
                .build()
                .execute(new MyListCallBack() {
                    @Override
                    public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                        // On success, the same index is removed from `skills` and `labels` is
                        // rebuilt from it, keeping the two aligned; for example, deleting position
                        // 1 from [A, B, C] leaves [A, C]. The toast below shows the server's
                        // message whatever the result code.
                        if (result_code == 1) {
                            skills.remove(position);
                            mLabel.removeAllViews();
                            if (labels != null) {
                                labels.clear();
                                for (int i = 0; i < skills.size(); i++) {
                                    labels.add(skills.get(i).getName());
                                    LogUtil.d(skills.get(i).getId() + skills.get(i).getName());
                                }

                            }
                            mLabel.setTextViews(labels);
                        }
                        ToastUtils.show(getApplicationContext(),result_message);
                    }
                });
    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("技能标签");
        mAddLabel = (LinearLayout) findViewById(R.id.lin_add_label);
        mLabel = (MultipleTextViewGroup) findViewById(R.id.tv_label);
        mProBar = (ProgressBar) findViewById(R.id.probar);
        mAddLabel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Both exits return the current `labels` to ResumeActivity with result code 5001, the same
        // payload that onKeyDown sends.
        switch (v.getId()) {
            case R.id.iv_back:
                Intent data = new Intent(SkillActivity.this, ResumeActivity.class);
                data.putStringArrayListExtra("labels", labels);
                setResult(5001, data);
                finish();
                break;
            case R.id.lin_add_label:
                Intent intent = new Intent(this, SkillEditActivity.class);
                // Request code 501 is checked in onActivityResult together with the editor's
                // result code 5001.
                startActivityForResult(intent, 501);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match; the editor's back button finishes without a result, so nothing is
        // added. Only `labels` gets the new name. Because onStart runs again on return, getDatas
        // later rebuilds the tags from the server.
        if (requestCode == 501 && resultCode == 5001) {
            String label = data.getStringExtra("label");
            labels.add(label);
            mLabel.setTextViews(labels);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The result is set before super handles the key and finishes the activity, so the caller
        // receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //回退
            Intent intent = new Intent(this, ResumeActivity.class);
            intent.putStringArrayListExtra("labels", labels);
            setResult(5001, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击标签发生的一系列事件
    private void showConfirmDialog(final int position){

            // Confirming calls deleteLabel with the tapped position. Cancelling only closes the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(SkillActivity.this);
            builder.setTitle("删除该标签吗?");
            builder.setMessage("还可以添加回来的哟,亲!");
            builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteLabel(position);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog ad = builder.create();
            ad.show();

    }



    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, including each return from SkillEditActivity.
        getDatas();
    }
}
