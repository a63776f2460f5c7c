/*
 * Fills one list-view row per PositionBean. Glide loads the company logo, and the job, company,
 * salary, education, major, training time and district go into text views. setData empties and
 * refills the inherited mDatas in place and does not itself refresh the view.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class PositionFragmentListAdapter extends CommonAdapter<PositionBean> {

    public void setData(List<PositionBean> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
    }

    public PositionFragmentListAdapter(Context context, int layoutId, List<PositionBean> datas) {
        super(context, layoutId, datas);
    }


    @Override
    public void convert(final ViewHolder holder, final PositionBean o) {
        // Decodes the logo as a bitmap scaled to fit inside 250 by 250 pixels, with the request
        // tied to the application context rather than to a screen.
        Glide.with(MyApplication.getContext())
                .load(o.getLogo_src())
                .asBitmap()
                .fitCenter()
                .override(250,250)
                // Into the row's ImageView, so Glide cancels the reused row's earlier load.
                .into((ImageView) holder.getView(R.id.iv_company_logo));


        holder.setText(R.id.tv_job_name, o.getJobs_name());
        holder.setText(R.id.tv_company_name, o.getCompany_name());
        // An empty salary string shows the negotiable-salary label; any other value gets a yen
        // sign, so 3000 shows as ￥3000.
        if(o.getSalary().isEmpty()) {
            holder.setText(R.id.tv_company_salary, "薪资面议");
        }else {
            holder.setText(R.id.tv_company_salary, "￥"+o.getSalary());
        }
        holder.setText(R.id.tv_edu, o.getEducation());
        holder.setText(R.id.tv_position, o.getMajor());

        holder.setText(R.id.tv_time, o.getTraine_time());
        holder.setText(R.id.tv_company_district, o.getDistrict());
    }
}
