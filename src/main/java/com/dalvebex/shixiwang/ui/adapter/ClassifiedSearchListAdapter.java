/*
 * Binds job postings into rows of a CommonAdapter: each row shows the company logo, job name,
 * company, salary, education, major, internship time and district. A tap on a row opens
 * PositionDetailActivity with the job's id under jobs_id. The rows come from the inherited mDatas
 * list, which setData refills in place.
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
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.List;

public class ClassifiedSearchListAdapter extends CommonAdapter<PositionBean> {

    /**
     * Clears and refills the inherited list in place without notifying, so the caller has to
     * trigger the redraw; MyListViewAdapter overrides this to adopt the list and notify.
     */
    public void setData(List<PositionBean> list) {
        mDatas.clear();
        mDatas.addAll(list);
    }

    public ClassifiedSearchListAdapter(Context context, int layoutId, List<PositionBean> datas) {
        super(context, layoutId, datas);

    }

    @Override
    public void convert(final ViewHolder holder, final PositionBean o) {

        // The listener is set again on every bind and captures this bind's bean, so a recycled row
        // opens the job it shows now.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PositionDetailActivity.class);
                intent.putExtra("jobs_id", o.getJob_id());
                LogUtil.d("总数:Position:" + o.getJob_id());
                mContext.startActivity(intent);

            }
        });

        // Loads into the row's ImageView, so Glide cancels the load a reused row still had for an
        // earlier job. Its fixed 250x250 size means the request never waits for a view to be measured.
        Glide.with(MyApplication.getContext()).load(o.getLogo_src()).asBitmap().fitCenter().override(250, 250)
                .into((ImageView) holder.getView(R.id.iv_company_logo));


        holder.setText(R.id.tv_job_name, o.getJobs_name());
        holder.setText(R.id.tv_company_name, o.getCompany_name());
        // An empty salary string shows 薪资面议; any other value gets a ￥ prefix, so 150 becomes ￥150.
        // A string of only spaces counts as non-empty here, unlike in CollectionAdapter.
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
