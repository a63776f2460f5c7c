/*
 * Shows the user's saved job postings in swipeable rows. Swiping a row reveals a delete button
 * that asks the server to drop the favorite and, on success, removes the row; tapping the row body
 * opens PositionDetailActivity. getView binds each bean and attaches one shared swipe listener,
 * and that listener and closeAllItems share the openedItems set, which tracks the rows that are
 * open so that starting to open one row closes the others. The list passed to the constructor is
 * used by reference and shrinks in place when a removal succeeds.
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
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.ui.activity.PositionDetailActivity;
import com.dalvebex.shixiwang.ui.view.SwipeLayout;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class CollectionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so a removal in unCollectJob also changes the list the caller passed in.
     */
    private List<PositionBean> mList;

    public CollectionAdapter(Context context, List list) {
        this.context = context;
        mList = list;

    }

    /**
     * The position is fixed when the row is bound and picks the row's bean when delete is tapped;
     * the local removal goes by that bean, as the list may have shifted when the answer comes.
     */
    private void unCollectJob(final int position) {
        final PositionBean bean = mList.get(position);
        // The user id stored in preferences under token_userid is appended directly to the path;
        // when none is stored, an empty string is appended.
        OkHttpUtils.post()
                .url("https://www.jobboard.example/appcompanys/unfavorite" + SharePrefUtils.getString(context, "token_userid", ""))
                .addParams("jobs_id", mList.get(position).getJob_id())
                .build()
                .execute(new MyListCallBack() {
                    @Override
                    public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                        // Only result code 1 removes the row; any other code leaves the list as it
                        // is, but the toast below still shows the server's message.
                        if (result_code == 1) {
                            LogUtil.d(response);
                            mList.remove(bean);
                            notifyDataSetChanged();
                        }
                        ToastUtils.show(context, result_message);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport failure only shows 网络错误 and keeps the row.
                        ToastUtils.show(context, "网络错误");
                    }
                });

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PositionBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_collection_position, null);
        }

        final PositionBean positionBean = mList.get(position);
        ViewHolder holder = ViewHolder.getHolder(convertView);
        Glide.with(MyApplication.context).load(positionBean.getLogo_src()).asBitmap().into(holder.mLogo);
        holder.mCompany.setText(positionBean.getCompany_name());
        holder.mLocation.setText(positionBean.getDistrict());
        // trim() makes a blank salary such as "  " show 薪资面议; a value like 120 shows as ￥120/天.
        if (positionBean.getSalary().trim().isEmpty()) {
            holder.mPay.setText("薪资面议");
        } else {
            holder.mPay.setText("￥" + positionBean.getSalary() + "/天");
        }
        holder.mGrade.setText(positionBean.getEducation());
        holder.mMajor.setText(positionBean.getMajor());
        holder.mPosition.setText(positionBean.getJobs_name());
        holder.mTime.setText(positionBean.getTraine_time());
        // Copied at bind time, so a tap on the row body opens the job this view was last bound to,
        // even if the list shifts before the tap.
        final String job_id = positionBean.getJob_id();

        //条目滑动出现删除按钮
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unCollectJob(position);
            }
        });
        ((SwipeLayout) convertView).setOnSwipeListener(onSwipeListener);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PositionDetailActivity.class);
                intent.putExtra("jobs_id",job_id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private TextView mCompany, mPosition, mPay, mGrade, mMajor, mLocation, mTime, delete;
        private ImageView mLogo;
        private LinearLayout item;

        public static ViewHolder getHolder(View view) {
            // The holder is stored as the view's tag further down, so findViewById runs once per
            // inflated row and recycled rows reuse the stored holder.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.mPosition = (TextView) view.findViewById(R.id.tv_position);
                holder.mCompany = (TextView) view.findViewById(R.id.tv_company);
                holder.mPay = (TextView) view.findViewById(R.id.tv_pay);
                holder.mGrade = (TextView) view.findViewById(R.id.tv_grade);
                holder.mMajor = (TextView) view.findViewById(R.id.tv_major);
                holder.mTime = (TextView) view.findViewById(R.id.tv_time);
                holder.mLocation = (TextView) view.findViewById(R.id.tv_location);
                holder.mLogo = (ImageView) view.findViewById(R.id.iv_company_logo);

                holder.delete = (TextView) view.findViewById(R.id.tv_delete);
                holder.item = (LinearLayout) view.findViewById(R.id.layout_item);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Rows reported open through onOpen and not yet reported closed; the entries are recycled row
     * views, not data items.
     */
    HashSet<SwipeLayout> openedItems = new HashSet<SwipeLayout>();

    /**
     * Calls close(true) on every recorded row, then clears the set so it is empty before the next
     * row is added.
     */
    public void closeAllItems() {
        Iterator<SwipeLayout> iterator = openedItems.iterator();
        while (iterator.hasNext()) {
            SwipeLayout s = iterator.next();
            s.close(true);
        }
        openedItems.clear();
    }

    SwipeLayout.OnSwipeListener onSwipeListener = new SwipeLayout.OnSwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Runs as a row starts opening, so by the time onOpen adds the new row, the rows
            // recorded as open have been closed and the set has been cleared.
            closeAllItems();
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openedItems.add(layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openedItems.remove(layout);
        }
    };

}
