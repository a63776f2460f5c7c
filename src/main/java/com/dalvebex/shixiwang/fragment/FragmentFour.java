/*
 * Shows the first page of search results for type 312, filtered by city, in a vertical
 * RecyclerView. onCreateView inflates the layout, starts an asynchronous GET and returns the view
 * at once. When the response comes back, the callback parses it into a local list, and onAfter
 * sets the layout manager and binds a MyRecycleAdapter. The fragment makes no further request, so
 * it has no paging or refresh.
 */
package com.dalvebex.shixiwang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.domain.BaseBean;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.dalvebex.shixiwang.ui.fragment.position.PositionFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class FragmentFour extends Fragment {

    private static FragmentFour instance = null;
    private RecyclerView mRecView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container with attachToRoot false, so the root gets the container's
        // layout params but the fragment manager, not this call, adds it to the hierarchy.
        View view = inflater.inflate(R.layout.four_fragment, container, false);

        mRecView = (RecyclerView) view.findViewById(R.id.recycler_view);

        //okhttp请求数据
        OkHttpUtils
                .get()
                .url("http://www.jobsite.example/appsearch?city=1_2_326_328&type=312&page=1")
                .build()
                .execute(new StringCallback() {
                    // Filled only when parsing succeeds; after an error or a JSONException it is
                    // still null when onAfter runs.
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

                    // Fixed size, layout manager and adapter are all set only when the request
                    // ends, so until then the list has no layout manager and shows nothing.
                    @Override
                    public void onAfter() {
                        //recycleView展示数据
                        mRecView.setHasFixedSize(true);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                        mRecView.setLayoutManager(linearLayoutManager);

                        // Given null after a failed request, which MyRecycleAdapter shows as an
                        // empty list.
                        mRecView.setAdapter(new MyRecycleAdapter(PositionFragment.context, resultData));

                    }
                });

        return view;
    }
}
