/*
 * Lists a resume's projects in a ListView, one item_project row per ProjectsBean. getView reuses
 * the row it is passed or inflates a new one, gets the text views through ViewHolder.getHolder,
 * and writes the name, date range, achievements, description and position.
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

public class ProjectAdapter extends BaseAdapter {
    public Context context;
    /**
     * Held by reference, so the count and items follow whatever the owner puts in this list; a
     * null list fails at getCount.
     */
    private List<ResumeBean.ProjectsBean> projects;
    public ProjectAdapter(Context context, List<ResumeBean.ProjectsBean> projects) {
        this.context = context;
        this.projects = projects;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_project, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        ResumeBean.ProjectsBean projectsBean = projects.get(position);
        holder.name.setText(projectsBean.getProject_name());
        // Each date is year, slash, month; the end date gets a leading dash so the two views read
        // as one range.
        holder.starttime.setText(projectsBean.getStartyear() + "/" + projectsBean.getStartmonth());
        holder.endtime.setText("-" + projectsBean.getEndyear() + "/" + projectsBean.getEndmonth());
        // Achievements and description get their labels in front: personal achievements and
        // project description.
        holder.result.setText("个人业绩:  " + projectsBean.getAchievements());
        holder.desc.setText("项目描述:  " + projectsBean.getProject_desc());
        holder.position.setText(projectsBean.getProject_position());

        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
        private TextView starttime;
        private TextView endtime;
        private TextView result;
        private TextView desc;
        private TextView position;


        /**
         * Returns the holder found in the view's tag, or builds a new one by looking up the six
         * text views in the row.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.tv_project_name);
                holder.starttime = (TextView) view.findViewById(R.id.tv_start_time);
                holder.endtime = (TextView) view.findViewById(R.id.tv_end_time);
                holder.result = (TextView) view.findViewById(R.id.tv_project_result);
                holder.desc = (TextView) view.findViewById(R.id.tv_project_desc);
                holder.position = (TextView) view.findViewById(R.id.tv_project_position);
            }
            return holder;
        }

    }
}
