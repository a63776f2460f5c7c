/*
 * Requests the first page of search results for type 311, filtered by city, and shows it as a
 * vertical list. onCreateView inflates three_fragment, finds the RecyclerView and starts an
 * asynchronous GET before returning the view. The callback parses the body into its own resultData
 * field; onAfter then gives the RecyclerView a fixed size, a vertical LinearLayoutManager and a
 * MyRecycleAdapter. Only one request is ever made, so nothing pages or refreshes.
 */
package com.dalvebex.shixiwang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class FragmentThree extends Fragment {
    private static FragmentThree instance = null;
    private RecyclerView mRecView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so container only provides layout params; the fragment manager
        // inserts the returned view itself.
        View view = inflater.inflate(R.layout.three_fragment, container, false);

        mRecView = (RecyclerView) view.findViewById(R.id.recycler_view);
        //okhttp请求数据
        OkHttpUtils
                .get()
                .url("http://www.jobsite.example/appsearch?city=1_2_326_328&type=311&page=1")
                .build()
                .execute(new StringCallback() {
                    // Non-null only when JsonUtils parsed the response; errors and JSONExceptions
                    // leave it null.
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

                    // Runs after onResponse or onError alike, so a failed request still binds an
                    // adapter, and its null list counts as zero rows.
                    @Override
                    public void onAfter() {
                        //recycleView展示数据
                        mRecView.setHasFixedSize(true);

                        // The layout manager is built inside the callback, so the RecyclerView has
                        // none until the request finishes.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                        mRecView.setLayoutManager(linearLayoutManager);

                        mRecView.setAdapter(new MyRecycleAdapter(PositionFragment.context, resultData));

                    }
                });

        return view;
    }
}
