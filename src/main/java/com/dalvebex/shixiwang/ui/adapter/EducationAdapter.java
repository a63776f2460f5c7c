/*
 * Read-only list of a resume's education entries. Each row shows the school, major and degree
 * joined by slashes, the start and end year-month, and an awards line. getView inflates
 * item_education when no view is recycled and fills it from the entry at that position; the list
 * is kept by reference and must be non-null.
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

public class EducationAdapter extends BaseAdapter {
    private List<ResumeBean.EducationsBean> educations;
    private Context context;

    public EducationAdapter(Context context, List<ResumeBean.EducationsBean> educations) {
        this.context = context;
        this.educations = educations;
    }

    @Override
    public int getCount() {
        return educations.size();
    }

    @Override
    public Object getItem(int position) {
        return educations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_education, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        final ResumeBean.EducationsBean educationsBean = educations.get(position);
        // Joined with "/", so school X, speciality Y and education_cn Z show as X/Y/Z.
        holder.info.setText(educationsBean.getSchool() + "/" + educationsBean.getSpeciality() + "/" + educationsBean.getEducation_cn());
        // Year Y and month M give Y年M月; the end view adds a leading dash so the two views read as
        // a range.
        holder.starttime.setText(educationsBean.getStartyear() + "年" + educationsBean.getStartmonth() + "月");
        holder.endtime.setText("-" + educationsBean.getEndyear() + "年" + educationsBean.getEndmonth() + "月");
        String reward_cn = educationsBean.getReward_cn();
        // A null reward shows the bare label instead of the word null that string concatenation
        // would produce.
        if (reward_cn != null) {
            holder.reward.setText("所获奖励:  " + reward_cn);

        } else {
            holder.reward.setText("所获奖励:  ");

        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView info;
        private TextView starttime;
        private TextView endtime;
        private TextView reward;


        public static ViewHolder getHolder(View view) {
            // Nothing sets the tag, so every bind looks the four views up again.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();

                holder.info = (TextView) view.findViewById(R.id.tv_edu_info);
                holder.starttime = (TextView) view.findViewById(R.id.tv_edu_start);
                holder.endtime = (TextView) view.findViewById(R.id.tv_edu_end);
                holder.reward = (TextView) view.findViewById(R.id.tv_reward);

            }
            return holder;
        }
    }

}
