/*
 * RecyclerView adapter like MyRecycleAdapter, but it uses the package-level MyViewHolder and a
 * monthly salary suffix. Each bind casts the item to PositionBean and fills the row's logo and
 * text views from it.
 */
package com.dalvebex.shixiwang.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.domain.BaseBean;

import java.util.ArrayList;
import java.util.List;

//定义的recyclerViewAdapter
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private Context mContext;
    private ArrayList<BaseBean> datas;
    private List<Integer> lists;

    public MyRecyclerViewAdapter(Context mContext, ArrayList<BaseBean> datas) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //获取每一项的界面
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_position, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Elements must be PositionBean instances for this cast to succeed.
        PositionBean positionBean = (PositionBean) datas.get(position);

        // 下载图片
        Glide.with(mContext)
                .load(positionBean.getLogo_src())
                .asBitmap()
                .into(holder.companyLogo);
        holder.companyDis.setText(positionBean.getDistrict());
        holder.companyName.setText(positionBean.getCompany_name());
        // A null or empty salary shows 薪资面议, while "3000" shows as "【3000/月】". A whitespace-only
        // value is not treated as empty.
        String salary = positionBean.getSalary();
        if (TextUtils.isEmpty(salary)) {
            holder.salary.setText("薪资面议");
        } else {
            holder.salary.setText("【" + salary + "/月】");
        }
        holder.jobName.setText(positionBean.getJobs_name());
        holder.edu.setText(positionBean.getEducation());
        holder.position.setText(positionBean.getMajor());
        holder.time.setText(positionBean.getTraine_time());

    }

    @Override
    public int getItemCount() {
        // Reads datas directly, so the list passed to the constructor must not be null.
        return datas.size();
    }
}
