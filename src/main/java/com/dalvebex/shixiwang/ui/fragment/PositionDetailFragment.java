/*
 * Loads one job position from the server, shows its details, and lets the user collect or
 * uncollect it, apply to it, or open it on a map. It borrows the bottom bar and the collect and
 * send buttons from PositionDetailActivity, so initView must run after that activity has set them
 * and jobs_id. The detail request fills mPositionBean, and initViewData then draws it and writes
 * company_id and share_url back to the activity. The collect, uncollect and send requests post the
 * bean's jobs_id and change the shared buttons, and isCollected, only when the server returns code
 * 1.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.baidu.BaiduMapActivity;
import com.dalvebex.shixiwang.bean.PositionDetailBean;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.http.BaseGet;
import com.dalvebex.shixiwang.http.MyBeanCallBack;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.ui.activity.LoginActivity;
import com.dalvebex.shixiwang.ui.activity.PositionDetailActivity;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zalsabex.multipletextview.library.MultipleTextViewGroup;

import okhttp3.Call;

/**
 * Routes clicks from its own views and from the activity's collect and send buttons through a
 * single onClick, keyed by view id.
 */
public class PositionDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mCompanyLogoImageView;
    private TextView mJobNameTextView;
    private TextView mCompanySalaryTextView;
    private TextView mLocationTextView;
    private TextView mEduTextView;
    private TextView mNatureTextView;
    private TextView mCompanyNameTextView;
    private TextView mJobContentsTextView;
    private TextView mCollecStatusTextView;
    private TextView mSendStatusTextView;
    private TextView mShowAllTextView;
    private TextView mShowInMapTextView;
    /**
     * Starts as an empty bean, so it is never null, even before the detail response arrives. It is
     * replaced only by a non-null response bean.
     */
    private PositionDetailBean mPositionBean = new PositionDetailBean();
    private TextView mWorkLocationDistrictTextView;
    private MultipleTextViewGroup mWelfare;
    /**
     * False means the job text is collapsed to 6 lines. Each tap on the show-all view flips it.
     */
    private boolean isShowAll;
    private View view;
    /**
     * Trimmed copy of the activity's jobs_id, used only for the detail request. Collect, uncollect
     * and send use mPositionBean.getJobs_id() instead.
     */
    private String job_id;
    /**
     * Request parameter key shared by the detail, collect, uncollect and send requests.
     */
    private String JOBS_ID = "jobs_id";
    /**
     * Owned by the activity. It is hidden when the job is marked offline, which also hides the
     * collect and send buttons.
     */
    private LinearLayout llBottom;
    /**
     * Local mirror of the server's collect state. It is set from collec_status on load and changed
     * only after a collect or uncollect request succeeds; onClick reads it to pick which request
     * to send.
     */
    private boolean isCollected;
    private ImageView mIv_isout;

    /**
     * Reads views and jobs_id straight from the host activity, so the host must be a
     * PositionDetailActivity with these fields set. A null jobs_id would throw at the trim call.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        PositionDetailActivity activity = (PositionDetailActivity) getActivity();
        llBottom = activity.llBottom;
        mCollecStatusTextView =  activity.mCollecStatusTextView;
        mSendStatusTextView = activity.mSendStatusTextView;
        job_id = activity.jobs_id.trim();
        LogUtil.d("acti中的jobid" + job_id);
        // Inflated with no parent, so the fragment base class is expected to attach the returned
        // view.
        view = inflater.inflate(R.layout.fragment_position_detail, null);
        mCompanyLogoImageView = ((ImageView) view.findViewById(R.id.iv_company_logo));
        mIv_isout = ((ImageView) view.findViewById(R.id.iv_is_out));
        mJobNameTextView = ((TextView) view.findViewById(R.id.tv_job_name));
        mCompanySalaryTextView = ((TextView) view.findViewById(R.id.tv_company_salary));
        mLocationTextView = ((TextView) view.findViewById(R.id.tv_location));
        mEduTextView = ((TextView) view.findViewById(R.id.tv_edu));
        mNatureTextView = ((TextView) view.findViewById(R.id.tv_nature));
        mCompanyNameTextView = ((TextView) view.findViewById(R.id.tv_company_name));
        mJobContentsTextView = ((TextView) view.findViewById(R.id.tv_job_contents));
        mShowAllTextView = (TextView) view.findViewById(R.id.tv_show_all);
        mShowInMapTextView = ((TextView) view.findViewById(R.id.tv_show_in_map));
        mWorkLocationDistrictTextView = ((TextView) view.findViewById(R.id.tv_work_location_district));
        mWelfare = ((MultipleTextViewGroup) view.findViewById(R.id.tv_welfare));

        mShowAllTextView.setOnClickListener(this);
        mShowInMapTextView.setOnClickListener(this);
        // These two views belong to the activity, but their clicks come here, because the collect
        // and send logic needs mPositionBean.
        mCollecStatusTextView.setOnClickListener(this);
        mSendStatusTextView.setOnClickListener(this);
        // Starts the request before the view is returned. The response comes later and fills views
        // that were already looked up above.
        getWebData();
        return view;
    }

    /**
     * Asks the server for the position by job_id and hands the parsed bean to initViewData.
     * Failures only show a toast.
     */
    private void getWebData() {
        HashMap<String, String> params = new HashMap<>();
        params.put(JOBS_ID, "" + job_id);
        String token = SharePrefUtils.getString(getActivity(), "token_userid", "");
        // The stored token is added to the end of the path. Without a login it is empty, so the
        // bare path is requested.
        String url = "https://www.internapp.example/appcompanys/jobshow" + token;
        BaseGet.get(url, params, new MyBeanCallBack<PositionDetailBean>() {

            // Gives the callback a new PositionDetailBean instance of the expected type.
            @Override
            public PositionDetailBean getT() {
                return new PositionDetailBean();
            }

            @Override
            public void onResultData(PositionDetailBean beanInfo, String response) {
                // The fragment may be detached by the time the response arrives. Without this
                // check, getActivity() calls below would fail.
                if (getActivity() == null) {
                    return;
                }
                // A null bean keeps the previous one, usually the empty default, so initViewData
                // still runs and shows blank or default text.
                if (beanInfo != null) {
                    mPositionBean = beanInfo;
                }
                initViewData();
                LogUtil.d("职位详情" + response);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) {
                    return;
                }
                super.onError(call, e);
                ToastUtils.show(getActivity(),"网络错误");
            }

            // Shows the server message only for codes other than 1. Success is handled in
            // onResultData.
            @Override
            public void onResultInfo(int result_code, String result_message) {
                if (getActivity() == null) {
                    return;
                }
                if (result_code != 1) {
                    ToastUtils.show(getActivity(), result_message);
                }
            }
        });
    }


    private void initViewData() {
        // Only collec_status 1 counts as collected. Every other value shows the uncollected text
        // and icon.
        isCollected = mPositionBean.getCollec_status() == 1;
        PositionDetailActivity activity = (PositionDetailActivity) getActivity();
        // Stores values from the response on the activity so its own code can use the company id
        // and share link.
        activity.company_id = mPositionBean.getCompany_id();
        mCollecStatusTextView.setText(mPositionBean.getCollec_status() == 1 ? "已收藏" : "收藏职位");
        Drawable nofavorite = getResources().getDrawable(R.mipmap.ico_jobdetails_collect);
        Drawable favorite = getResources().getDrawable(R.mipmap.ico_jobdetails_collect_h);
        // setCompoundDrawables draws only within bounds already set on the drawable, so both icons
        // need bounds before use.
        nofavorite.setBounds(0, 0, nofavorite.getMinimumWidth(), nofavorite.getMinimumHeight());
        favorite.setBounds(0, 0, nofavorite.getMinimumWidth(), nofavorite.getMinimumHeight());
        //setCompoundDrawables的四个参数分别表示左上右下四张图片
        mCollecStatusTextView.setCompoundDrawables(mPositionBean.getCollec_status() == 1 ? favorite : nofavorite, null, null, null);
        mSendStatusTextView.setText(mPositionBean.getSend_status() == 1 ? "已投递" : "投个简历");
        mWorkLocationDistrictTextView.setText(mPositionBean.getWork_location_district());
        Glide.with(getActivity()).load(mPositionBean.getLogo_src()).into(mCompanyLogoImageView);
        mJobNameTextView.setText(mPositionBean.getJobs_name());
        // A null or empty salary shows the negotiable label. Otherwise, for example, "200" becomes
        // "【￥200/天】".
        String salary = mPositionBean.getSalary();
        if (TextUtils.isEmpty(salary)){
            mCompanySalaryTextView.setText("薪资面议");
        }else {
            mCompanySalaryTextView.setText("【￥" + salary + "/天】");
        }
        mLocationTextView.setText(mPositionBean.getLocation());
        mEduTextView.setText(mPositionBean.getEducation());
        mNatureTextView.setText(mPositionBean.getNature());
        mCompanyNameTextView.setText(mPositionBean.getCompany_name());
        mJobContentsTextView.setText( mPositionBean.getContents());
        // 行数要等文字排版后才有
        mJobContentsTextView.post(new Runnable() {
            @Override
            public void run() {
                if (mJobContentsTextView.getLineCount() <= 6) {
                    mShowAllTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
        LogUtil.d("职位状态"+mPositionBean.getIs_job_outline());
        // is_job_outline 1 shows the offline marker and hides the bottom bar together. Any other
        // value does the reverse.
        mIv_isout.setVisibility(mPositionBean.getIs_job_outline()==1?View.VISIBLE:View.INVISIBLE);
        llBottom.setVisibility(mPositionBean.getIs_job_outline()==1?View.INVISIBLE:View.VISIBLE);
        activity.share_url = mPositionBean.getShare_url();

        setMultiViews();
    }


    /**
     * Splits the comma-separated tag string into welfare labels. For example, " a, ,b " becomes
     * ["a", "b"]. A null or blank string leaves the group unchanged, but a string of only commas
     * passes an empty list.
     */
    private void setMultiViews() {
        if (mPositionBean!=null&&mPositionBean.getTag() != null) {
            String tagstr = mPositionBean.getTag().trim();
            if (!TextUtils.isEmpty(tagstr)){
                String[] tags = tagstr.split(",");
                List<String> data = new ArrayList<>();
                for (String s : tags) {
                    if (!s.trim().isEmpty()) {
                        data.add(s.trim());
                    }
                }
                mWelfare.setTextViews(data);
            }
        }
    }

    /**
     * Handles four ids: show-all toggles the text length, map opens the map screen, and collect
     * and send first check login state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_all:
                isShowAll = !isShowAll;
                // 100 lines acts as the expanded limit, and 6 restores the collapsed view.
                mJobContentsTextView.setMaxLines(isShowAll ? 100 : 6);
                mShowAllTextView.setText(isShowAll ? "收起" : "显示全部");
                break;
            case R.id.tv_show_in_map:
                Intent intent = new Intent(getContext(), BaiduMapActivity.class);
                // map_y is sent as latitude and map_x as longitude.
                intent.putExtra("gps_lat", mPositionBean.getMap_y());
                intent.putExtra("gps_lng", mPositionBean.getMap_x());
                startActivity(intent);
                break;
            case R.id.tv_collec_status:
                // A missing isVisitor preference defaults to true, so a user with no saved state
                // is treated as a visitor and asked to log in.
                if (SharePrefUtils.getBoolean(getActivity(), "isVisitor", true)){
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.DialogStyle);
                    builder.setTitle("需要登录才能继续进行操作");
                    builder.setPositiveButton("立即登录",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the login screen, then finishes both this activity and the one
                            // held in MineFragment.mActivity.
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                            MineFragment.mActivity.finish();
                        }
                    });
                    // Does nothing beyond the dialog's own dismissal, so the user stays on this
                    // page.
                    builder.setNegativeButton("继续逛逛",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                    // Returns without any request, so a visitor never reaches collectJob,
                    // unCollectJob or sendResume.
                    return;
                }

                // Chooses the request from the local flag, not the button text.
                if (isCollected){
                    unCollectJob();
                }else {
                    collectJob();
                }
                break;
            case R.id.tv_send_status:
                if (SharePrefUtils.getBoolean(getActivity(), "isVisitor", true)){
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.DialogStyle);
                    builder.setTitle("需要登录才能继续进行操作");
                    builder.setPositiveButton("立即登录",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                            MineFragment.mActivity.finish();
                        }
                    });
                    builder.setNegativeButton("继续逛逛",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                    return;
                }
                sendResume();
                break;
            default:
                break;
        }
    }

    /**
     * Posts jobs_id to the unfavorite endpoint. Code 1 clears the flag and restores the
     * uncollected text and icon. Code 3 means the login has expired: it clears the stored "token"
     * preference and goes to login. Other codes change nothing.
     */
    private void unCollectJob() {
        ToastUtils.show(getActivity(),"正在取消收藏...");
        OkHttpUtils.post().
                url("https://www.internapp.example/appcompanys/unfavorite" + SharePrefUtils.getString(getActivity(), "token_userid", "")).
                addParams(JOBS_ID, mPositionBean.getJobs_id()).build().
                execute(new MyListCallBack() {
                    @Override
                    public void onResult(List<SelectDialogBean> data, int result_code, String result_message, String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        // State changes only after the server confirms. Until then isCollected
                        // keeps its old value, so a second tap sends the same request again.
                        if (result_code == 1) {
                            LogUtil.d(response);
                            ToastUtils.show(getActivity(), result_message);
                            mCollecStatusTextView.setText("收藏职位");
                            isCollected = false;
                            LogUtil.d(isCollected + "取消收藏了");
                            Drawable nofavorite = getResources().getDrawable(R.mipmap.ico_jobdetails_collect);
                            nofavorite.setBounds(0, 0, nofavorite.getMinimumWidth(), nofavorite.getMinimumHeight());
                            mCollecStatusTextView.setCompoundDrawables(nofavorite, null, null, null);
                        }else if (result_code == 3) {
                            ToastUtils.show(getContext(), "登录已过期,请重新登录");
                            SharePrefUtils.putString(getContext(), "token", "");
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            getActivity().finish();
                            MineFragment.mActivity.finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() == null) {
                            return;
                        }
                        super.onError(call, e);
                        ToastUtils.show(getActivity(),"网络错误");
                    }
                });
    }

    /**
     * Mirror of unCollectJob against the collect endpoint. Code 1 sets the flag and the
     * highlighted icon, code 3 handles an expired login the same way, and other codes are ignored.
     */
    private void collectJob() {
        ToastUtils.show(getActivity(),"正在收藏...");
        OkHttpUtils.post().
                url("https://www.internapp.example/appcompanys/collejobs" + SharePrefUtils.getString(getActivity(), "token_userid", "")).
                addParams(JOBS_ID, mPositionBean.getJobs_id()).build().
                execute(new MyListCallBack() {
                    @Override
                    public void onResult(List<SelectDialogBean> data, int result_code, String result_message, String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (result_code == 1) {
                            LogUtil.d(response);
                            ToastUtils.show(getActivity(), result_message);
                            mCollecStatusTextView.setText("取消收藏");
                            Drawable favorite = getResources().getDrawable(R.mipmap.ico_jobdetails_collect_h);
                            favorite.setBounds(0, 0, favorite.getMinimumWidth(), favorite.getMinimumHeight());
                            mCollecStatusTextView.setCompoundDrawables(favorite, null, null, null);
                            isCollected = true;
                            LogUtil.d(isCollected + "收藏成功");
                        }else if (result_code == 3) {
                            ToastUtils.show(getContext(), "登录已过期,请重新登录");
                            SharePrefUtils.putString(getContext(), "token", "");
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            getActivity().finish();
                            MineFragment.mActivity.finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() == null) {
                            return;
                        }
                        super.onError(call, e);
                        ToastUtils.show(getActivity(),"网络错误");
                    }
                });
    }

    /**
     * Posts jobs_id to the resume endpoint. On code 1 only the send button text changes. No local
     * flag is kept, so the button stays clickable and each tap sends another request.
     */
    private void sendResume() {
        ToastUtils.show(getActivity(),"正在投递...");
        OkHttpUtils.post().
                url("https://www.internapp.example/appcompanys/castresume" + SharePrefUtils.getString(getActivity(), "token_userid", "")).
                addParams(JOBS_ID, mPositionBean.getJobs_id()).build().
                execute(new MyListCallBack() {
                    @Override
                    public void onResult(List<SelectDialogBean> data, int result_code, String result_message, String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (result_code == 1) {
                            LogUtil.d(response);
                            mSendStatusTextView.setText("已投递");
                            ToastUtils.show(getActivity(), result_message);
                        }else if (result_code == 3) {
                            ToastUtils.show(getContext(), "登录已过期,请重新登录");
                            SharePrefUtils.putString(getContext(), "token", "");
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            getActivity().finish();
                            MineFragment.mActivity.finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() == null) {
                            return;
                        }
                        super.onError(call, e);
                        ToastUtils.show(getActivity(),"网络错误");
                    }
                });
    }
}
