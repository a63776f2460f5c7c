/*
 * Lists a resume's projects, one item_project_edit row per project, each with an edit icon.
 * getView fills the name, date range, achievements, description and position, then sets the icon
 * to open ProjectEditActivity for that row's project. Before launching, it writes false under
 * isAddProject in shared preferences and puts the project into the intent as a serializable extra
 * named projectbean.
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
import com.dalvebex.shixiwang.ui.activity.ProjectEditActivity;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import java.util.List;

public class ProjectEditAdapter extends BaseAdapter {
    /**
     * Held by reference and read on every call; a null list fails at getCount.
     */
    private List<ResumeBean.ProjectsBean> projects;

    public Context context;

    public ProjectEditAdapter(Context context, List<ResumeBean.ProjectsBean> projects) {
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
        // Row ids are positions, not project ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_project_edit, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        // Declared final so the click listener below can capture this row's project.
        final ResumeBean.ProjectsBean projectsBean = projects.get(position);
        holder.name.setText(projectsBean.getProject_name());
        // Dates render as year/month, with a dash before the end date, so the two views read as a
        // range.
        holder.starttime.setText(projectsBean.getStartyear() + "/" + projectsBean.getStartmonth());
        holder.endtime.setText("-" + projectsBean.getEndyear() + "/" + projectsBean.getEndmonth());
        holder.result.setText("个人业绩:  " + projectsBean.getAchievements());
        holder.desc.setText("项目描述:  " + projectsBean.getProject_desc());
        holder.position.setText(projectsBean.getProject_position());
        // Set on every getView, so the icon in a reused row edits the project it now shows, not
        // the one it showed before.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before startActivity, so it is stored before the edit screen
                // is launched.
                SharePrefUtils.putBoolean(context,"isAddProject",false);
                Intent intent = new Intent(context, ProjectEditActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable accepts the bean, so ProjectsBean is Serializable; the edit
                // screen receives it under projectbean.
                bundle.putSerializable("projectbean", projectsBean);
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
        private TextView result;
        private TextView desc;
        private TextView position;
        private ImageView edit;



        /**
         * Returns the holder in the view's tag, or builds one by looking up the edit icon and the
         * six text views.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.edit = (ImageView) view.findViewById(R.id.iv_project_edit);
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
