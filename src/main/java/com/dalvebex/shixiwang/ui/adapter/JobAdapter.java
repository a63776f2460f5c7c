/*
 * Binds each work entry of a resume to an item_job row showing company, position, dates and
 * description. getView inflates a row only when no recycled view is given, and
 * ViewHolder.getHolder finds the row's text views.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;

import java.util.List;

/**
 * Read-only list of a resume's work-experience entries.
 */
public class JobAdapter extends BaseAdapter {
    /**
     * The list is held, not copied, so changes made to it appear after notifyDataSetChanged. A
     * null list fails in getCount.
     */
    private List<ResumeBean.WorksBean> works;
    private Context context;

    public JobAdapter(Context context, List<ResumeBean.WorksBean> works) {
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
        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout's root size attributes are not applied
            // from the list.
            convertView = View.inflate(context, R.layout.item_job, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        ResumeBean.WorksBean worksBean = works.get(position);
        holder.name.setText(worksBean.getCompanyname());
        // Dates read "year/month", as in the editable list.
        holder.starttime.setText(worksBean.getStartyear() + "/" + worksBean.getStartmonth());
        // The leading dash makes the two views read as a range, for example 2018/7 and -2019/1. A
        // missing part shows up as the text null.
        holder.endtime.setText("-" + worksBean.getEndyear() + "/" + worksBean.getEndmonth());
        // The label comes first, so a null description shows as the word null after it.
        holder.desc.setText("工作描述:  " + worksBean.getWork_desc());
        holder.position.setText(worksBean.getPosition());

        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
        private TextView starttime;
        private TextView endtime;
        private TextView desc;
        private TextView position;

        /**
         * Returns the holder stored in the view's tag. If none is stored, it builds one from the
         * item_job child views.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                // Each lookup has to match an id in item_job. A missing id leaves that field null,
                // and getView then fails when it sets the text.
                holder = new ViewHolder();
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
