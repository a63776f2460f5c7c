/*
 * Binds position items into list rows: each row shows the company logo, job name, company, salary,
 * education, major, period and district, and opens the job's detail screen with its id when
 * tapped. setData replaces the backing list and addData appends to it, and both redraw the whole
 * list.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

/**
 * 职位
 */
public class PositionRecyclerAdapter extends CommonAdapter<PositionBean> {

    /**
     * 增加　列表的数据
     * @param mDatas  增加的数据
     */
    public void addData(List<PositionBean> mDatas) {
        // Appends to the adapter's current list, which after setData is the caller's list itself.
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }
    /**
     * 设置　列表的数据
     * @param mDatas  新的数据
     */
    public void setData(List<PositionBean> mDatas) {
        // Keeps the caller's list as the backing list; later appends change that list.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public PositionRecyclerAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);

    }

    @Override
    public void convert(ViewHolder holder, final PositionBean o) {
        // The listener is set again on every bind, so a reused row always opens the item it now
        // shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PositionDetailActivity.class);
                // The job id is sent under the key "jobs_id".
                intent.putExtra("jobs_id",o.getJob_id());
                LogUtil.d("总数:Position:" + o.getJob_id());
                mContext.startActivity(intent);
            }
        });
        ImageView iv_logo = (ImageView) holder.getConvertView().findViewById(R.id.iv_company_logo);
        // Glide is bound to the application context, not to the row's activity.
        Glide.with(MyApplication.getContext()).load(o.getLogo_src()).into(iv_logo);
        holder.setText(R.id.tv_job_name,o.getJobs_name());
        holder.setText(R.id.tv_company_name,o.getCompany_name());
        // An empty or null salary shows the negotiable text; otherwise, for example, "150" is
        // shown as 【￥150/天】.
        if(TextUtils.isEmpty(o.getSalary())){
        holder.setText(R.id.tv_company_salary,"薪资面议");
        }else{
        holder.setText(R.id.tv_company_salary,"【￥"+o.getSalary()+"/天】");
        }
        holder.setText(R.id.tv_edu,o.getEducation());
        holder.setText(R.id.tv_position,o.getMajor());
        holder.setText(R.id.tv_time,o.getTraine_time());
        holder.setText(R.id.tv_company_district,o.getDistrict());
    }
}
