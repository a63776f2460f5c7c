/*
 * Base for pull-to-refresh position lists. It inflates a RefreshListView, backs it with
 * MyListViewAdapter over mData, and fetches PositionBean pages by GET. Each fetch puts the page
 * into a fresh params map, then calls setUrlAndParams, where a subclass sets url and adds any
 * other parameters. A non-empty page 1 replaces the rows, and a later non-empty page is appended
 * with a scroll to the end; only non-empty pages advance currentPage. onStart reloads page 1 each
 * time the fragment starts.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.http.MyListBeansCallBack;
import com.dalvebex.shixiwang.ui.adapter.MyListViewAdapter;
import com.dalvebex.shixiwang.ui.view.RefreshListView;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
下拉刷新fragemnt的封装
 */
public abstract class BasePullFragment extends Fragment {
    public RefreshListView mListView;
    private MyListViewAdapter mListAdapter;
    private List<PositionBean> mData = new ArrayList<>();
    private int currentPage = 1;
    /**
     * Rebuilt for every request with the page already in it; subclasses add their own keys in
     * setUrlAndParams.
     */
    protected Map<String, String> params;
    /**
     * Must be set by setUrlAndParams, which runs before each request reads it.
     */
    protected String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.position_fragment_listview_test, null);
        mListView = (RefreshListView) view.findViewById(R.id.lv_position_fragment);
        mListAdapter = new MyListViewAdapter(getContext(),R.layout.item_position,mData);
        mListView.setAdapter(mListAdapter);
        initListView();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start, including a return to this screen, reloads from page 1 and replaces the
        // rows.
        currentPage = 1;
        getWebData(1);
    }

    private void initListView() {
        mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset so the page-1 response advances it to 2.
                currentPage = 1;
                getWebData(currentPage);
            }

            @Override
            public void onLoadMore() {
                getWebData(currentPage);
            }
        });
    }

    /*
    根据页数加载网络数据
     */
    private void getWebData(final int page) {


        // A new map on each call keeps parameters from earlier requests out. Page goes in first,
        // so setUrlAndParams can read or overwrite it.
        params = new HashMap<>();
        params.put("page", "" + page);
        setUrlAndParams();
        LogUtil.d(url + "地址");
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new MyListBeansCallBack<PositionBean>() {
                    @Override
                    public void onResultInfo(int result_code, String result_message) {
                        // Only logs the result code and message; they do not affect the list.
                        LogUtil.d("结果"+result_message+result_code);

                    }

                    @Override
                    public PositionBean getT() {
                        return new PositionBean();
                    }

                    @Override
                    public void onResultData(List<PositionBean> tLists, String response) {
                        LogUtil.d("第几页" + page + response);
                        // A null page and an empty page both show "no more data" and leave
                        // currentPage unchanged. Load more then retries the same page. An empty
                        // first page also empties the list.
                        if (tLists != null && tLists.size() > 0) {
                            if (page==1) {

                                setAndUpdateData(tLists);
                            }else {

                                addAndUpdateData(tLists);
                                mListView.setSelection(mData.size());//添加第一条数据后直接定位到最后 即最底部 即新的最大的位置
                            }
                            // For example, onStart fetches page 1 and sets this to 2, load more
                            // fetches page 2 and sets it to 3, and an empty page 3 leaves it at 3.
                            currentPage++;
                        }else {
                            if (page == 1 && tLists != null) {
                                setAndUpdateData(tLists);
                            }
                            ToastUtils.show(getActivity(),"没有更多数据");
                        }

                        // Runs after every outcome, so the refresh or load-more state always ends.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // currentPage is left unchanged, so a retry asks for the same page.
                        super.onError(call, e);
                        LogUtil.e("网络出错");
                        ToastUtils.show(getActivity(),"网络出错");
                        mListView.onRefreshComplete();
                    }
                });

    }

//////////////////////////////////////////////////////////////更新

    protected void setAndUpdateData(List<PositionBean> mData) {
            // Points the field at the response list itself, so mData and the list passed to the
            // adapter's setData are the same object.
            this.mData = mData;
            mListAdapter.setData(mData);
    }

    /**
     * The parameter shadows the field; this method passes only the new page to the adapter and
     * does not touch this.mData.
     */
    protected void addAndUpdateData(List<PositionBean> mData) {
        // The adapter holds this.mData itself, so its addData appends the page once.
        mListAdapter.addData(mData);
    }

    /*
    由子类重写 配置url和params  一句话 子类请根据不同的列表类型 修改参数
     */
    public abstract void setUrlAndParams();
}
