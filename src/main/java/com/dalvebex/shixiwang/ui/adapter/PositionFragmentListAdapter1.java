/*
 * Binds each PositionBean to a RecyclerView row. Tapping the row opens PositionDetailActivity for
 * that job, Glide loads the logo, and the job, company, salary, education, major, training time
 * and district are written to text views. setData empties and refills the inherited mDatas in
 * place without refreshing the view.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.ui.activity.PositionDetailActivity;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class PositionFragmentListAdapter1 extends CommonAdapter<PositionBean> {
    public PositionFragmentListAdapter1(Context context, int layoutId, List<PositionBean> datas) {
        super(context, layoutId, datas);
    }

    public void setData(List<PositionBean> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
    }


    @Override
    public void convert(final ViewHolder holder, final PositionBean o) {
        // The listener is set on every bind and replaces the one from the holder's previous item,
        // so a recycled row opens the job it now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PositionDetailActivity.class);
                // The job id is the only value this row puts into the intent, under the key
                // jobs_id.
                intent.putExtra("jobs_id", o.getJob_id());
                LogUtil.d("总数:Position:" + o.getJob_id());
                mContext.startActivity(intent);
            }
        });


        Glide.with(MyApplication.getContext())
                .load(o.getLogo_src())
                .asBitmap()
                .fitCenter()
                .override(250, 250)
                // Into the holder's ImageView, so Glide cancels the recycled holder's earlier load.
                .into((ImageView) holder.getView(R.id.iv_company_logo));


        holder.setText(R.id.tv_job_name, o.getJobs_name());
        holder.setText(R.id.tv_company_name, o.getCompany_name());
        // An empty salary shows the negotiable label; otherwise a yen sign is put in front of the
        // value.
        if (o.getSalary().isEmpty()) {
            holder.setText(R.id.tv_company_salary, "薪资面议");
        } else {
            holder.setText(R.id.tv_company_salary, "￥" + o.getSalary());
        }
        holder.setText(R.id.tv_edu, o.getEducation());
        holder.setText(R.id.tv_position, o.getMajor());

        holder.setText(R.id.tv_time, o.getTraine_time());
        holder.setText(R.id.tv_company_district, o.getDistrict());
    }
}
