/*
 * Shows a form for one resume education entry and saves or deletes it on the server. The form is
 * blank when adding, or filled from an EducationsBean passed in the intent under "edubean" when
 * editing. onCreate binds the views and starts loading the degree choices, then initData copies
 * the bean into the form and the reward list. Picker dialogs fill the degree, start and end
 * fields, and rewards are added from a text box and removed through a confirm dialog, all kept in
 * rewardList. On commit the form is posted as a new entry or as an update, chosen by the shared
 * "isAdd" flag, and a successful save hands the built bean back as result 2002 before finishing.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import net.zalsabex.multipletextview.library.MultipleTextViewGroup;

import okhttp3.Call;

import org.json.JSONException;

public class EduEditActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mSchool;
    private EditText mMajor;
    /**
     * Shows only the degree label; the matching server code is kept separately in mCode.
     */
    private TextView mGrade;
    private TextView mStart;
    private TextView mEnd;
    private EditText mReward;
    /**
     * Degree code sent to the server as "education". It is set from the bean when editing or from
     * the picked grade item, and is null until one of these happens.
     */
    private String mCode;
    /**
     * Degree choices for the picker. They stay the empty list created here until the request
     * started in findView answers, which replaces the reference with the server's list.
     */
    private List<SelectDialogBean> mGradeList = new ArrayList<>();
    /**
     * Source of truth for the rewards: the view group is only redrawn from it, and on commit it is
     * joined with commas into the prize field.
     */
    private ArrayList<String> rewardList=new ArrayList<>();
    private MultipleTextViewGroup mRewards;
    /**
     * Entry being edited, or null when the screen was opened to add one; it also decides whether
     * the delete button does anything.
     */
    private ResumeBean.EducationsBean edubean;
    /**
     * Server id of the entry being edited, sent as "id" when updating.
     */
    private String edu_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_edit);
        // findView must run first, since initData writes into the views it binds; it also starts
        // the degree list request.
        findView();
        // Null when the caller passed no entry, which leaves the form blank.
        edubean = (ResumeBean.EducationsBean) getIntent().getSerializableExtra("edubean");
        initData();
    }

    private void initData() {
        if (edubean!=null){
            mSchool.setText(edubean.getSchool());
            mMajor.setText(edubean.getSpeciality());
            // Dates are shown as year, dash, month, the same form the commit step splits again
            // later; year 2015 and month 9 show as "2015-9".
            mStart.setText(edubean.getStartyear()+"-"+edubean.getStartmonth());
            mEnd.setText(edubean.getEndyear()+"-"+edubean.getEndmonth());
            mGrade.setText(edubean.getEducation_cn());
            // The degree code is kept with its label so that an edit which leaves the degree
            // untouched still sends the right code.
            mCode=edubean.getEducation();
            edu_id = edubean.getId();

            String reward_cn = edubean.getReward_cn();
            if (!TextUtils.isEmpty(reward_cn)) {
                // Stored rewards are one comma-separated string, so "A,B" becomes two items, and a
                // reward that itself contains a comma comes back as two.
                String[] strings = reward_cn.split(",");
                if (strings!=null){
                    for (int i = 0; i < strings.length; i++) {
                        rewardList.add(strings[i]);
                    }
                }
                mRewards.setTextViews(rewardList);//显示奖励列表

            }

        }
        // Registered whether or not a bean was passed, so rewards added on a new entry can be
        // removed too; tapping one asks before deleting it by position.
        mRewards.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, final int position) {
                showDeleteDialog(position);
            }
        });
    }

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("教育经历");
        mSchool = (EditText) findViewById(R.id.et_school);
        mMajor = (EditText) findViewById(R.id.et_major);
        mGrade = (TextView) findViewById(R.id.tv_edu_grade);
        mStart = (TextView) findViewById(R.id.tv_edu_start);
        mEnd = (TextView) findViewById(R.id.tv_edu_end);
        mReward = (EditText) findViewById(R.id.et_reward);

        // Fetched once per screen. The callback only swaps the list reference, so a picker opened
        // before the reply arrives is given the empty list.
        String url = "http://www.jobsite.example/tool/appdatas/QS_education";
        BaseGet.get(url, null, new MyListCallBack() {
            @Override
            public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                mGradeList = list;
            }
        });

        findViewById(R.id.btn_edu_commit).setOnClickListener(this);

        findViewById(R.id.btn_edu_delete).setOnClickListener(this);

        mRewards = (MultipleTextViewGroup) findViewById(R.id.tv_label);

        mStart.setOnClickListener(this);
        mEnd.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        findViewById(R.id.tv_add_reward).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edu_grade:
                // The selected position indexes mGradeList directly, so the shown label and the
                // stored code always come from the same item.
                MySelectDialog.showSimpleSelectDialog(EduEditActivity.this,mGradeList,"学历选择",300, new MySelectDialog.onSelectListener() {
                    @Override
                    public void onSelected(String text, int position) {
                        mGrade.setText(mGradeList.get(position).mName);
                        mCode = mGradeList.get(position).mCode;
                    }

                    @Override
                    public String onGetItemString(int position) {
                        return mGradeList.get(position).mName;
                    }
                });
                break;
            case R.id.tv_edu_start:
                // Each tap builds a fresh DateDialog; its confirm button copies getDate() into the
                // start field and closes the dialog.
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
            case R.id.tv_edu_end:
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
            case R.id.tv_add_reward:
                String reward = mReward.getText().toString().trim();
                // The keyboard is hidden even when the box is empty. Only nonblank trimmed text is
                // added, and the box is cleared afterwards.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mReward.getWindowToken(), 0);
                if (!TextUtils.isEmpty(reward)) {
                    rewardList.add(reward);
                    // The group is redrawn from the full list so the new reward appears after the
                    // existing ones.
                    mRewards.setTextViews(rewardList);
                    mReward.setText("");
                }

                break;
            case R.id.btn_edu_commit:
                String school = mSchool.getText().toString().trim();
                String major = mMajor.getText().toString().trim();
                String grade = mGrade.getText().toString().trim();
                String start = mStart.getText().toString().trim();
                String end = mEnd.getText().toString().trim();

                // Rewards are joined with a comma between items and none after the last, so
                // ["A","B","C"] gives "A,B,C" and an empty list gives an empty string.
                StringBuffer reward_cn=new StringBuffer();
                if (rewardList!=null){
                    for (int i = 0; i < rewardList.size(); i++) {
                        if (i==rewardList.size()-1){
                            reward_cn.append(rewardList.get(i));
                        }else {
                            reward_cn.append(rewardList.get(i)+",");
                        }
                    }
                }
                String reward_cns = reward_cn.toString().trim();

                // All five text fields must be nonblank; rewards are optional.
                if (TextUtils.isEmpty(school) | TextUtils.isEmpty(major) | TextUtils.isEmpty(start) |TextUtils.isEmpty(end) | TextUtils.isEmpty(grade)) {
                    ToastUtils.show(this,"请完善各项信息");
                } else {
                    // Built before the request so the same data can be handed back to the caller
                    // once the server accepts it.
                    ResumeBean.EducationsBean educationsBean = new ResumeBean.EducationsBean();
                    educationsBean.setSchool(school);
                    educationsBean.setEducation(mCode);
                    educationsBean.setEducation_cn(grade);
                    educationsBean.setSpeciality(major);
                    // Start and end are split as year-month text: the first four characters are
                    // the year and everything after the first dash is the month, so "2015-09"
                    // gives "2015" and "09".
                    educationsBean.setStartyear(start.substring(0, 4));
                    educationsBean.setStartmonth(start.substring(start.indexOf("-") + 1));
                    educationsBean.setEndyear(end.substring(0, 4));
                    educationsBean.setEndmonth(end.substring(end.indexOf("-") + 1));
                    educationsBean.setReward_cn(reward_cns);

                    // Defaults to adding when the flag was never written; EduExperienceActivity
                    // writes true before opening this screen to add.
                    boolean isAdd = SharePrefUtils.getBoolean(this, "isAdd", true);
                    if (isAdd){
                        // The user id token is appended straight to the path, and the dates go out
                        // as the unsplit year-month strings.
                        OkHttpUtils.post()
                                .url("https://www.jobsite.example/appresume/education" + SharePrefUtils.getString(this, "token_userid", ""))
                                .addParams("school", school)
                                .addParams("education",mCode)
                                .addParams("education_start", start)
                                .addParams("education_end", end)
                                .addParams("major_cn", major)
                                .addParams("prize", reward_cns)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        ToastUtils.show(EduEditActivity.this, "网络错误");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            // The server message is shown for every parsed reply,
                                            // success or not.
                                            ToastUtils.show(EduEditActivity.this, JsonUtils.getResultMsg(response));
                                            // Only result code 1 counts as saved; otherwise the
                                            // form stays open with its contents so the user can
                                            // retry.
                                            if (JsonUtils.getResultCode(response) == 1) {
                                                setData(educationsBean);//保存成功后，把新的教育经历实体类传递到教育经历界面
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            // An unparsable reply is only printed, and the screen
                                            // stays open.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }else{
                        // Same request as the add branch, plus the id of the entry being edited.
                        OkHttpUtils.post()
                                .url("https://www.jobsite.example/appresume/education" + SharePrefUtils.getString(this, "token_userid", ""))
                                .addParams("school", school)
                                .addParams("education",mCode)
                                .addParams("education_start", start)
                                .addParams("education_end", end)
                                .addParams("major_cn",major)
                                .addParams("prize", reward_cns)
                                .addParams("id",edu_id)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        ToastUtils.show(EduEditActivity.this, "网络错误");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            ToastUtils.show(EduEditActivity.this, JsonUtils.getResultMsg(response));
                                            if (JsonUtils.getResultCode(response) == 1) {
                                                setData(educationsBean);//保存成功后，把新的教育经历实体类传递到教育经历界面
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
            case R.id.btn_edu_delete:
                // Only an existing entry can be deleted; on a new, unsaved form the button does
                // nothing.
                if (edubean!=null){
                    OkHttpUtils.get()
                            .url("https://www.jobsite.example/appresume/delete" + SharePrefUtils.getString(EduEditActivity.this, "token_userid", ""))
                            .addParams("type", "3")
                            .addParams("id", edubean.getId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    ToastUtils.show(EduEditActivity.this, "网络错误");
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ToastUtils.show(EduEditActivity.this, JsonUtils.getResultMsg(response));
                                        if (JsonUtils.getResultCode(response) == 1) {
                                            // No result is set on delete; EduExperienceActivity
                                            // reloads its list from the server in onResume.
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
     * position is the index of the tapped reward and must still match rewardList when the user
     * confirms.
     */
    private void showDeleteDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(EduEditActivity.this);
        builder.setTitle("确定删除该奖励吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reward is removed from the list first, then the group is cleared and redrawn
                // so it shows exactly what remains.
                rewardList.remove(position);
                mRewards.removeAllViews();
                if (rewardList!=null){
                    mRewards.setTextViews(rewardList);
                }
            }
        });
        // Cancel only closes the dialog and leaves the list unchanged.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }


    /**
     * EduExperienceActivity checks for result code 2002 together with request code 202 before
     * appending the bean it reads back under "edubean".
     */
    private void setData(ResumeBean.EducationsBean educationsBean) {
        Intent intent= new Intent(EduEditActivity.this,EduExperienceActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("edubean",educationsBean);
        intent.putExtras(bundle);
        setResult(2002,intent);
    }
}
