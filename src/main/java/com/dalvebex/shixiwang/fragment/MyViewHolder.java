/*
 * Package-private view holder that looks up the item_position child views once per row;
 * MyRecyclerViewAdapter uses it.
 */
package com.dalvebex.shixiwang.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;

class MyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so adapters in this package read the fields directly. Each is set once in
     * the constructor and is null if the row has no view with that id.
     */
    ImageView companyLogo;
    TextView jobName;
    TextView companyDis;
    TextView companyName;
    TextView salary;
    TextView edu;
    TextView position;
    TextView time;

    public MyViewHolder(View itemView) {
        super(itemView);

        companyLogo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
        jobName = (TextView) itemView.findViewById(R.id.tv_job_name);
        companyDis = (TextView) itemView.findViewById(R.id.tv_company_district);
        companyName = (TextView) itemView.findViewById(R.id.tv_company_name);
        salary = (TextView) itemView.findViewById(R.id.tv_company_salary);
        edu = (TextView) itemView.findViewById(R.id.tv_edu);
        position = (TextView) itemView.findViewById(R.id.tv_position);
        time = (TextView) itemView.findViewById(R.id.tv_time);

    }
}
