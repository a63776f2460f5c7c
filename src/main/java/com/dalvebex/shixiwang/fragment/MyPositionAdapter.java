/*
 * ListView adapter that renders PositionBean items into item_position rows. getView reuses the
 * recycled row when one is given and fetches its cached ViewHolder, creating and tagging one on
 * first use. It then loads the logo through Glide and fills the text fields from the bean. The
 * list is kept by reference, so counts and items follow later changes made to it.
 */
package com.dalvebex.shixiwang.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.bean.PositionBean;

import java.util.List;

public class MyPositionAdapter extends BaseAdapter {

    private List<PositionBean> datas;
    private Context mContext;

    /**
     * Takes a raw List that is stored unchecked. Elements must be PositionBean, or reading them as
     * PositionBean fails later.
     */
    public MyPositionAdapter(Context mContext, List datas) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when ListView offers no recycled row; a recycled row already carries
            // its holder in its tag.
            convertView = View.inflate(mContext, R.layout.item_position, null);
        }

        PositionBean positionBean = datas.get(position);

        ViewHolder viewHolder = ViewHolder.getHolder(convertView);

        // 下载图片
        Glide.with(MyApplication.context)
                .load(positionBean.getLogo_src())
                .asBitmap()
                .into(viewHolder.companyLogo);
        viewHolder.companyName.setText(positionBean.getCompany_name());
        viewHolder.companyDis.setText(positionBean.getDistrict());
        // A blank or whitespace-only salary shows 薪资面议. Otherwise the salary is wrapped, so "150"
        // becomes "￥150/天".
        if (positionBean.getSalary().trim().isEmpty()) {
            viewHolder.salary.setText("薪资面议");
        } else {
            viewHolder.salary.setText("￥" + positionBean.getSalary() + "/天");
        }
        viewHolder.edu.setText(positionBean.getEducation());
        viewHolder.position.setText(positionBean.getMajor());
        viewHolder.jobName.setText(positionBean.getJobs_name());
        viewHolder.time.setText(positionBean.getTraine_time());

        return convertView;
    }

    //优化listview,封装adapter中的多次field寻址操作的步骤，适配器中的优化ViewHolder模式，加快寻址速度
    static class ViewHolder {

        private ImageView companyLogo;
        private TextView jobName;
        private TextView companyDis;
        private TextView companyName;
        private TextView salary;
        private TextView edu;
        private TextView position;
        private TextView time;

        /**
         * Reads the holder from the row's tag. On the first call for a row, it looks up each child
         * view once and stores the holder in the tag, so later binds of the same row skip
         * findViewById.
         */
        public static ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder();

                holder.companyLogo = (ImageView) convertView.findViewById(R.id.iv_company_logo);
                holder.jobName = (TextView) convertView.findViewById(R.id.tv_job_name);
                holder.companyDis = (TextView) convertView.findViewById(R.id.tv_company_district);
                holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.salary = (TextView) convertView.findViewById(R.id.tv_company_salary);
                holder.edu = (TextView) convertView.findViewById(R.id.tv_edu);
                holder.position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(holder);
            }

            return holder;
        }
    }
}
