/*
 * Shows activity listings in a RefreshListView backed by ActivityAdapter, fetched page by page
 * over HTTP. When the view is built it checks connectivity: offline it shows a toast, online it
 * loads page 1. Pull to refresh reloads page 1, and load more asks for currentPage. A page-1
 * response replaces the list, later pages are appended, and any non-null result advances
 * currentPage.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.domain.ActivityBean;
import com.dalvebex.shixiwang.http.MyListBeansCallBack;
import com.dalvebex.shixiwang.ui.adapter.ActivityAdapter;
import com.dalvebex.shixiwang.ui.view.RefreshListView;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
活动
 */
public class ActivityFragment extends BaseFragment {


    private View view;

    private RefreshListView mLvActivity;
    private ActivityAdapter adapter;
    /**
     * Starts empty and goes to the adapter before any data arrives; a page-1 response replaces
     * this reference with the response list.
     */
    private List<ActivityBean> resultData = new ArrayList<>();
    /**
     * Holds the next page for load more. The first load fetches page 1 and sets this to 2; load
     * more then fetches page 2 and sets it to 3.
     */
    private int currentPage = 1;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_activity, null);
        findView();
        return view;
    }

    private void findView() {
        mLvActivity = (RefreshListView) view.findViewById(R.id.lv_activity);
        initListView();
        // Offline, no request is made and the list stays empty until a pull to refresh calls
        // getWebData.
        if (!NetWork.isNetworkConnected(mActivity)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(mActivity, "网络异常，请设置网络");
                }
            });
        } else {
            getWebData(1);
        }
    }

    private void initListView() {
        adapter = new ActivityAdapter(getContext(), resultData);
        mLvActivity.setAdapter(adapter);
        mLvActivity.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so that the increment in the response yields 2, not one
                // past the old page.
                currentPage = 1;
                getWebData(1);
            }

            @Override
            public void onLoadMore() {
                getWebData(currentPage);
            }
        });

    }

    private void getWebData(final int page) {
        OkHttpUtils
                .get()
                .url("http://www.internship-portal.example/appactivity?page=" + page)
                .build()
                .execute(new MyListBeansCallBack<ActivityBean>() {
                    @Override
                    public void onResultInfo(int result_code, String result_message) {

                    }

                    @Override
                    public ActivityBean getT() {
                        return new ActivityBean();
                    }

                    @Override
                    public void onResultData(List<ActivityBean> tLists, String response) {
                        if (tLists != null) {
                            if (page == 1) {
                                resultData = tLists;
                                notifyDataChange();
                            } else {
                                resultData.addAll(tLists);
                                notifyDataChange();
                                // An empty later page still reaches the increment below, so
                                // currentPage moves past it.
                                if (tLists.size() == 0) {
                                    ToastUtils.show(getActivity(), "没有更多数据");
                                }
                            }
                            currentPage++;
                        } else {
                            ToastUtils.show(getActivity(), "没有数据啦");
                        }
                        // Reached on both branches, so the refresh or load-more state ends
                        // whatever the response held.
                        mLvActivity.onRefreshComplete();
                        LogUtil.d("第几页" + page);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure currentPage stays where it was, so the next load more asks
                        // for the same page.
                        super.onError(call, e);
                        ToastUtils.show(getActivity(),"网络错误");
                        mLvActivity.onRefreshComplete();
                    }
                });
    }

    /**
     * Hands resultData to the adapter, then notifies it so the list redraws.
     */
    private void notifyDataChange() {
        adapter.setData(resultData);
        adapter.notifyDataSetChanged();
    }
}
