/*
 * Shows one page of search results for type 310, with no city filter, in a vertical list. initView
 * inflates the layout and starts an asynchronous GET. The callback parses the body into its own
 * resultData field, and onAfter then sets up the RecyclerView and attaches a MyRecycleAdapter.
 * Unlike its siblings, it builds its view through BaseFragment's initView hook instead of
 * onCreateView, and the view is returned before any data arrives.
 */
package com.dalvebex.shixiwang.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.domain.BaseBean;
import com.dalvebex.shixiwang.ui.fragment.BaseFragment;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.dalvebex.shixiwang.ui.fragment.position.PositionFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class FragmentFive extends BaseFragment {

    private static FragmentFive instance = null;
    private RecyclerView mRecView;

    @Override
    public View initView(LayoutInflater context) {
        // Inflated without a parent, so the layout_* attributes on the root are not applied by
        // this call.
        View rootView = context.inflate(R.layout.five_fragment, null);

        mRecView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        OkHttpUtils
                .get()
                .url("http://www.jobsite.example/appsearch?type=310&page=1")
                .build()
                .execute(new StringCallback() {
                    // Set only by a successful parse; it stays null after a network error or a
                    // JSONException.
                    private ArrayList<BaseBean> resultData;

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(getActivity(), "网络错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            resultData = JsonUtils.getResultData(response, PositionBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after either outcome, so an adapter is attached even when resultData is
                    // null, and MyRecycleAdapter then reports zero rows.
                    @Override
                    public void onAfter() {
                        //recycleView展示数据
                        mRecView.setHasFixedSize(true);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                        mRecView.setLayoutManager(linearLayoutManager);

                        mRecView.setAdapter(new MyRecycleAdapter(PositionFragment.context, resultData));

                    }
                });

        return rootView;
    }
}
