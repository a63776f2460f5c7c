/*
 * Shows a list of activity entries, each row with a title, an application window, a banner image
 * and a status badge, and opens the entry's link in WebViewActivity when a row is tapped. getView
 * inflates item_activity only when no view is recycled, gets the row's child views through
 * ViewHolder.getHolder, and fills them from the bean at that position. The list is held by
 * reference and swapped by setData; getCount and getView both read it, so it must be non-null.
 */
package com.dalvebex.shixiwang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.domain.ActivityBean;
import com.dalvebex.shixiwang.ui.activity.WebViewActivity;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    private Context context;
    private List<ActivityBean> list;

    public ActivityAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so rows already on
     * screen keep their old content until the adapter is next notified or laid out again.
     */
    public void setData(List<ActivityBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_activity, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        final ActivityBean activityBean = list.get(position);
        holder.title.setText(activityBean.getTitle());
        // The start label ends with 至 and the end time sits in a separate view, so the two read as
        // one range: start A and end B show 报名时间:A至 followed by B.
        holder.starttime.setText("报名时间:" + activityBean.getApply_start_time() + "至");
        holder.endtime.setText(activityBean.getApply_end_time());

        Glide.with(MyApplication.context).load(activityBean.getImg_src()).into(holder.iv);

        // 1即将开始 2进行中 3已结束
        int status = activityBean.getApply_status();
        // Statuses other than 1, 2 and 3 start no badge load.
        switch (status) {
            case 1:
                Glide.with(MyApplication.context).load(R.mipmap.icon_activity_will).into(holder.flag);

                break;
            case 2:
                Glide.with(MyApplication.context).load(R.mipmap.icon_activity_ing).into(holder.flag);

                break;
            case 3:
                Glide.with(MyApplication.context).load(R.mipmap.icon_activity_end).into(holder.flag);

                break;
        }


        // The listener reads list.get(position) at tap time rather than the bean bound above, so
        // after setData a tap opens whatever entry is now at that position; the link goes under
        // the key url_web and the title under title.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url_web", list.get(position).getLink_url());
                intent.putExtra("title", list.get(position).getTitle());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private TextView title;
        private TextView starttime;
        private TextView endtime;
        private ImageView iv;
        private ImageView flag;
        private LinearLayout background;

        public static ViewHolder getHolder(View view) {
            // Uses the holder stored as the view's tag when there is one; otherwise it looks each
            // child up by id. Nothing in this adapter sets the tag, so the lookup runs on every
            // bind.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.tv_job_name);
                holder.starttime = (TextView) view.findViewById(R.id.tv_start_time);
                holder.endtime = (TextView) view.findViewById(R.id.tv_end_time);
                holder.background = (LinearLayout) view.findViewById(R.id.lin_activity);
                holder.flag = (ImageView) view.findViewById(R.id.iv_flag);
                holder.iv = (ImageView) view.findViewById(R.id.iv_activity);
            }
            return holder;
        }
    }
}
