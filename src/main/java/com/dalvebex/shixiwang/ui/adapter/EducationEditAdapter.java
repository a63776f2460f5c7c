/*
 * Editable list of a resume's education entries: rows show the same school/major/degree line,
 * year-month range and awards line as EducationAdapter, plus an edit icon. Tapping the icon stores
 * isAdd as false in shared preferences and starts EduEditActivity with the row's EducationsBean in
 * a Bundle under edubean. The list is held by reference, and each row captures its own bean at
 * bind time.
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
import com.dalvebex.shixiwang.ui.activity.EduEditActivity;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import java.util.List;

public class EducationEditAdapter extends BaseAdapter {
    private List<ResumeBean.EducationsBean> educations;
    private Context context;

    public EducationEditAdapter(Context context, List<ResumeBean.EducationsBean> educations) {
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
            convertView = View.inflate(context, R.layout.item_education_edit, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        final ResumeBean.EducationsBean educationsBean = educations.get(position);
        // School X, speciality Y and education_cn Z give X/Y/Z; a null reward shows the bare 所获奖励
        // label rather than the text null.
        holder.info.setText(educationsBean.getSchool() + "/" + educationsBean.getSpeciality() + "/" + educationsBean.getEducation_cn());
        holder.starttime.setText(educationsBean.getStartyear() + "年" + educationsBean.getStartmonth() + "月");
        holder.endtime.setText("-" + educationsBean.getEndyear() + "年" + educationsBean.getEndmonth() + "月");
        String reward_cn = educationsBean.getReward_cn();
        if (reward_cn != null) {
            holder.reward.setText("所获奖励:  " + reward_cn);

        } else {
            holder.reward.setText("所获奖励:  ");

        }

        // The listener is reassigned on every bind, so the icon on a recycled row edits the bean
        // the row shows now, not the one it showed before.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动一个activity
                Intent intent = new Intent(context, EduEditActivity.class);
                // Set to false on every edit tap, whatever an earlier flow left stored under
                // isAdd.
                SharePrefUtils.putBoolean(context, "isAdd", false);
                Bundle bundle = new Bundle();
                // putSerializable only accepts a Serializable, so EducationsBean has to implement
                // it for this call to compile.
                bundle.putSerializable("edubean", educationsBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView info;
        private TextView starttime;
        private TextView endtime;
        private TextView reward;
        private ImageView edit;


        public static ViewHolder getHolder(View view) {
            // Nothing sets the tag, so the five views are found again on every bind.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();

                holder.info = (TextView) view.findViewById(R.id.tv_edu_info);
                holder.starttime = (TextView) view.findViewById(R.id.tv_edu_start);
                holder.endtime = (TextView) view.findViewById(R.id.tv_edu_end);
                holder.reward = (TextView) view.findViewById(R.id.tv_reward);
                holder.edit = (ImageView) view.findViewById(R.id.iv_edu_edit);

            }
            return holder;
        }
    }

}
