/*
 * Lists a resume's work entries with the company, position, year/month range and description, each
 * with an edit icon. Tapping the icon writes isAddWork as false to shared preferences and starts
 * JobEditActivity with that row's WorksBean in a Bundle under workbean. The works list is held by
 * reference and indexed directly by position, so it must be non-null.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.ui.activity.JobEditActivity;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import java.util.List;

public class JobEditAdapter extends BaseAdapter {
    private List<ResumeBean.WorksBean> works;
    private Context context;

    public JobEditAdapter(Context context, List<ResumeBean.WorksBean> works) {
        this.context = context;
        this.works = works;
    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_job_edit, null);
        }

        ViewHolder holder = ViewHolder.getHolder(convertView);

        final ResumeBean.WorksBean worksBean = works.get(position);

        holder.name.setText(worksBean.getCompanyname());
        // Uses a slash, so year Y and month M give Y/M and the end view shows -Y/M, unlike the 年/月
        // form in the education adapters.
        holder.starttime.setText(worksBean.getStartyear() + "/" + worksBean.getStartmonth());
        holder.endtime.setText("-" + worksBean.getEndyear() + "/" + worksBean.getEndmonth());
        holder.desc.setText("工作描述:  " + worksBean.getWork_desc());
        holder.position.setText(worksBean.getPosition());

        // 点击编辑按钮进入编辑界面,并传入该条工作经历
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written on every tap, whatever an earlier flow left stored under isAddWork.
                SharePrefUtils.putBoolean(context, "isAddWork", false);
                Intent intent = new Intent(context, JobEditActivity.class);
                Bundle bundle = new Bundle();
                // The bean is the one captured at this bind; WorksBean has to implement
                // Serializable for putSerializable to compile.
                bundle.putSerializable("workbean", worksBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
        private TextView starttime;
        private TextView endtime;
        private TextView desc;
        private TextView position;
        private ImageView edit;

        public static ViewHolder getHolder(View view) {
            // No setTag here, so the six views are found again on every bind.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();

                holder.edit = (ImageView) view.findViewById(R.id.iv_job_edit);
                holder.name = (TextView) view.findViewById(R.id.tv_job_name);
                holder.starttime = (TextView) view.findViewById(R.id.tv_start_time);
                holder.endtime = (TextView) view.findViewById(R.id.tv_end_time);
                holder.desc = (TextView) view.findViewById(R.id.tv_job_desc);
                holder.position = (TextView) view.findViewById(R.id.tv_job_position);

            }
            return holder;
        }
    }


}
