/*
 * Shows search results for type 314, filtered by city, as an endless list that loads ten-item
 * pages while scrolling. onCreateView sets up the XRecyclerView and requests the page held in
 * page, which is 1 on first creation. When that request succeeds, its items go into resultData, a
 * MyRecycleAdapter is bound to that same list, and loadMore installs the scroll listener. Each
 * onLoadMore requests the next page only while every loaded page was full. loadMoreData appends
 * the new items to the shared list and notifies the adapter. The page and resultData fields are
 * shared by the listener and both request callbacks.
 */
package com.dalvebex.shixiwang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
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

public class FragmentOne extends Fragment {

    private static FragmentOne instance = null;
    //需要展示的数据
    private ArrayList<BaseBean> resultData = null;
    private XRecyclerView mRecView;
    //用于刷新和加载数据
    private int page = 1;
    /**
     * Created only when the first page arrives. loadMoreData relies on it being set, which holds
     * because loading more is wired up only after that point.
     */
    private MyRecycleAdapter myRecycleAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_fragment, container, false);

        //recycleView展示数据
        mRecView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter later wraps this same list object, so items appended to it show up after
        // notifyDataSetChanged.
        resultData = new ArrayList<>();

        mRecView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PositionFragment.context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecView.setLayoutManager(linearLayoutManager);


        //okhttp请求数据
        OkHttpUtils
                .get()
                .url("http://www.jobsite.example/appsearch?city=1_2_326_328&type=314&page=" + page)
                .build()
                .execute(new StringCallback() {
                    private ArrayList<BaseBean> datas;

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(getActivity(), "网络错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            datas = JsonUtils.getResultData(response, PositionBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        // datas stays null after a network or parse error; then no adapter is set
                        // and loading more is never enabled.
                        if (datas != null) {
                            resultData.addAll(datas);
                            //设置数据
                            myRecycleAdapter = new MyRecycleAdapter(PositionFragment.context, resultData);
                            mRecView.setAdapter(myRecycleAdapter);

                            //上拉刷新，加载更多数据
                            mRecView.setPullRefreshEnabled(false);
                            loadMore();
                        }
                    }
                });

        return view;
    }


    private void loadMore() {
        mRecView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (resultData != null) {
                    // Assumes full pages of ten items. With 10 items after page 1, 10/10 == 1, so
                    // page 2 is requested. If page 1 had returned 7 items, 7/10 == 0, which is not
                    // 1, so load-more is switched off. Because of integer division, any short page
                    // ends paging.
                    if (resultData.size() / 10 == page) {
                        page++;
                        loadMoreData(page);
                    } else {
                        mRecView.setLoadingMoreEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * The parameter shadows the page field, so the URL uses the value just passed in, and onError
     * has to qualify the field with FragmentOne.this.
     */
    private void loadMoreData(int page) {
        // Turned back on for each fetch, since the else branch in onLoadMore is where it gets
        // switched off.
        mRecView.setLoadingMoreEnabled(true);
        mRecView.setLoadingMoreProgressStyle(17);
        //okhttp请求数据
        OkHttpUtils
                .get()
                .url("http://www.jobsite.example/appsearch?city=1_2_326_328&type=314&page=" + page)
                .build()
                .execute(new StringCallback() {
                    private ArrayList<BaseBean> moreData;

                    @Override
                    public void onError(Call call, Exception e) {
                        // The caller already advanced the page; step back so the next scroll asks again.
                        FragmentOne.this.page--;
                        ToastUtils.show(getActivity(), "网络错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            moreData = JsonUtils.getResultData(response, PositionBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        // Called first so that the footer leaves its loading state whether the
                        // request succeeded or failed.
                        mRecView.loadMoreComplete();
                        // On failure moreData is null and nothing is appended, leaving page as
                        // onError adjusted it.
                        if (moreData != null) {
                            resultData.addAll(moreData);
                            //设置数据
                            myRecycleAdapter.notifyDataSetChanged();
                            // Re-installs the scroll listener after each page is appended.
                            loadMore();
                        }
                    }
                });
    }

}
