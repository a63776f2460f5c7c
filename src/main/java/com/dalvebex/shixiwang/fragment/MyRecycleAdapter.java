/*
 * RecyclerView adapter that binds PositionBean items, held as BaseBean, into item_position rows
 * for the list fragments of this package. onCreateViewHolder inflates a row, and the nested
 * MyViewHolder caches its child views. onBindViewHolder casts the item at a position and fills in
 * the logo, the text fields and a formatted daily salary. The list is kept by reference, so a
 * caller that appends to it and calls notifyDataSetChanged sees the new rows. A null list counts
 * as empty.
 */
package com.dalvebex.shixiwang.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.domain.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {

    private List<BaseBean> datas;
    private Context mContext;

    public MyRecycleAdapter(Context mContext, ArrayList<BaseBean> datas) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 获取每一项的界面
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_position, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Every element must be a PositionBean; any other BaseBean subtype fails this cast.
        PositionBean positionBean = (PositionBean) datas.get(position);

        // 下载图片
        Glide.with(mContext)
                .load(positionBean.getLogo_src())
                .asBitmap()
                .into(holder.companyLogo);
        holder.companyDis.setText(positionBean.getDistrict());
        holder.companyName.setText(positionBean.getCompany_name());
        String salary = positionBean.getSalary();
        // TextUtils.isEmpty treats both null and "" as empty, but a whitespace-only salary still
        // takes the else branch. "150" shows as "【150/天】".
        if (TextUtils.isEmpty(salary)) {
            holder.salary.setText("薪资面议");
        } else {
            holder.salary.setText("【" + salary + "/天】");
        }
        holder.jobName.setText(positionBean.getJobs_name());
        holder.edu.setText(positionBean.getEducation());
        holder.position.setText(positionBean.getMajor());
        holder.time.setText(positionBean.getTraine_time());

    }

    @Override
    public int getItemCount() {
        // 请求失败时数据可能为null
        return datas == null ? 0 : datas.size();
    }

    /**
     * Inside this adapter, this nested class shadows the package-level MyViewHolder, so the
     * adapter's generic type refers to it.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView companyLogo;
        private TextView jobName;
        private TextView companyDis;
        private final TextView companyName;
        private final TextView salary;
        private final TextView edu;
        private final TextView position;
        private final TextView time;

        public MyViewHolder(View view) {
            super(view);

            companyLogo = (ImageView) view.findViewById(R.id.iv_company_logo);
            jobName = (TextView) view.findViewById(R.id.tv_job_name);
            companyDis = (TextView) view.findViewById(R.id.tv_company_district);
            companyName = (TextView) view.findViewById(R.id.tv_company_name);
            salary = (TextView) view.findViewById(R.id.tv_company_salary);
            edu = (TextView) view.findViewById(R.id.tv_edu);
            position = (TextView) view.findViewById(R.id.tv_position);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
