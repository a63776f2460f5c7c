/*
 * Shows a list of PositionBean rows, each as a swipeable item with a detail front view and a back
 * view holding a delete button. getView builds a new SwipeItemLayout only when no recycled row is
 * passed in, and ViewHolder caches the child views in the row's tag. Tapping delete calls
 * unCollectJob, which posts to the server and drops the bean from the shared list only after the
 * server replies with code 1.
 */
package com.dalvebex.shixiwang.ui.view.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

public class SwipeAdapter extends BaseAdapter {
    /**
     * mList is the caller's list, not a copy, so removals made here also change the caller's data.
     */
    private Context mContext = null;
    private List<PositionBean> mList;
    /**
     * frontView and backView hold the halves of the row most recently inflated; they are
     * overwritten every time a new row is built.
     */
    private View frontView;
    private View backView;

    public SwipeAdapter(Context context, List mList) {
        this.mContext = context;
        this.mList = mList;
    }

    /**
     * Takes the bean before the request starts and later removes it by object, not by index, so
     * the right row goes even if the list has shifted while the request was pending.
     */
    private void unCollectJob(final int position) {
        final PositionBean bean = mList.get(position);
        OkHttpUtils
                .post()
                .url("https://www.jobsite.example/appcompanys/unfavorite" + SharePrefUtils.getString(mContext, "token_userid", ""))
                .addParams("jobs_id", mList.get(position).getJob_id())
                .build()
                .execute(new MyListCallBack() {

                    @Override
                    public void onResult(List<SelectDialogBean> beans, int result_code, String result_message, String response) {
                        if (result_code == 1) {
                            LogUtil.d(response);
                            // The bean is removed only when result_code is 1, but the server's
                            // message is shown as a toast in every case.
                            mList.remove(bean);
                            notifyDataSetChanged();
                        }
                        ToastUtils.show(mContext, result_message);
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(mContext, "网络错误");
                    }

                });
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PositionBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On a recycled row the frontView and backView fields are left unchanged; getHolder then
        // uses the tagged holder and ignores them.
        if (convertView == null) {
            frontView = LayoutInflater.from(mContext).inflate(R.layout.test01, null);
            backView = LayoutInflater.from(mContext).inflate(R.layout.test2, null);
            convertView = new SwipeItemLayout(frontView, backView,
                    null, null);
        }
        PositionBean bean = mList.get(position);
        final ViewHolder holder = ViewHolder.getHolder(convertView, frontView, backView);
        // Glide is given the application context rather than mContext.
        Glide.with(MyApplication.context).load(bean.getLogo_src()).asBitmap().into(holder.mLogo);
        holder.mCompany.setText(bean.getCompany_name());
        holder.mLocation.setText(bean.getDistrict());
        // A blank or whitespace-only salary shows as negotiable; otherwise "150" is shown as
        // "￥150/天".
        if (bean.getSalary().trim().isEmpty()) {
            holder.mPay.setText("薪资面议");
        } else {
            holder.mPay.setText("￥" + bean.getSalary() + "/天");
        }
        holder.mGrade.setText(bean.getEducation());
        holder.mMajor.setText(bean.getMajor());
        holder.mPosition.setText(bean.getJobs_name());
        holder.mTime.setText(bean.getTraine_time());

        // The listener is set again on every bind so that the position it captures matches the row
        // now shown.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unCollectJob(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private TextView mPosition;
        private TextView mCompany;
        private TextView mPay;
        private TextView mGrade;
        private TextView mMajor;
        private TextView mTime;
        private TextView mLocation;
        private ImageView mLogo;
        private TextView delete;

        /**
         * Looks up views only the first time, when the row has no tag yet; this happens in the
         * same getView call that inflated frontView and backView, so the fields match this row.
         */
        public static ViewHolder getHolder(View convertView, View frontView, View backView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.mPosition = (TextView) frontView.findViewById(R.id.tv_position);
                holder.mCompany = (TextView) frontView.findViewById(R.id.tv_company);
                holder.mPay = (TextView) frontView.findViewById(R.id.tv_pay);
                holder.mGrade = (TextView) frontView.findViewById(R.id.tv_grade);
                holder.mMajor = (TextView) frontView.findViewById(R.id.tv_major);
                holder.mTime = (TextView) frontView.findViewById(R.id.tv_time);
                holder.mLocation = (TextView) frontView.findViewById(R.id.tv_location);
                holder.mLogo = (ImageView) frontView.findViewById(R.id.iv_company_logo);
                holder.delete = (TextView) backView.findViewById(R.id.tv_delete);
                convertView.setTag(holder);

                return holder;
            }
            return holder;
        }
    }

}
