/*
 * Shows one paged list of positions in a refreshable recycler, fetched from the search endpoint
 * with a type and a city that each subclass supplies. onCreateView builds the list and asks for
 * page 1 while the list first handed to the adapter is empty; the load-more listener then asks for
 * currentPage. Each request's callback replaces the adapter data for page 1 or appends it for
 * later pages. It advances currentPage only when a non-empty page arrives, so an empty or failed
 * page is asked for again on the next load-more.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.hearttouch.htrefreshrecyclerview.HTLoadMoreListener;
import com.netease.hearttouch.htrefreshrecyclerview.HTRefreshRecyclerView;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.http.MyListBeansCallBack;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public abstract class BasePositionViewPagerFragment extends Fragment {

    /**
     * Next page to request; it starts at 1 and only the success callback moves it forward.
     */
    int currentPage = 1;
    /**
     * The adapter is built on this list, but setData later swaps in a different list, so items
     * that arrive afterwards may not appear here.
     */
    private List<PositionBean> mDatas = new ArrayList<>();
    private PositionRecyclerAdapter mAdapter;
    private HTRefreshRecyclerView mRecycler;
    private HashMap<String,String> params;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRecycler = (HTRefreshRecyclerView) inflater.inflate(R.layout.ht_recyclerview, null);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));//设置样式
        mAdapter=new PositionRecyclerAdapter(getActivity(),R.layout.item_position,mDatas);
        mRecycler.setAdapter(mAdapter);//设置适配器

        //获取第一页数据

        LogUtil.d(getClass().getName()+"position中oncreateview调用了,数据条数:"+mDatas.size());
        // A page-1 request is sent only when this list is empty, so a view that is built again
        // while the list still holds items keeps them without a refetch.
        if(mDatas.size()==0){
            getWebData(1);
            // This is set after the request starts, but the asynchronous callback runs later, so
            // its increment builds on 1.
            currentPage = 1;
        }
        initListener(mRecycler);
        return mRecycler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(getClass().getName()+"position中oncreate调用了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(getClass().getName()+"position中销毁了");
    }

    private void initListener(final HTRefreshRecyclerView recycler) {
        recycler.setOnLoadMoreListener(new HTLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 1 returns items, currentPage is 2, so the first load-more
                // asks for page 2.
                getWebData(currentPage);
            }
        });
    }
    /**
     * 获取网络数据
     */
    private void getWebData(final int page) {
        // A fresh map on every call replaces the shared field, so a later request does not carry
        // keys left by an earlier one.
        params = new HashMap<>();
        params.put("page", "" + page);
        params.put("type", ""+getType());
        params.put("city", getCity());
        String url = "http://www.jobsite.example/appsearch";
        LogUtil.d(url+"地址");
        MyListBeansCallBack<PositionBean> callback = getPositionBeanMyListBeansCallBack(page);

        OkHttpUtils.get().url(url).params(params).build().execute(callback);
    }

    @NonNull
    private MyListBeansCallBack<PositionBean> getPositionBeanMyListBeansCallBack(final int page) {
        return new MyListBeansCallBack<PositionBean>() {
            @Override
            public void onResultInfo(int result_code, String result_message) {
                LogUtil.d("结果"+result_message+result_code);
            }


            @Override
            public PositionBean getT() {
                return new PositionBean();
            }

            @Override
            public void onResultData(List<PositionBean> positionBeans, String response) {
                LogUtil.d("第几页"+page+response);
                // A null or empty page counts as "no data": currentPage is not advanced and the
                // adapter is left as it was.
                if (positionBeans != null && positionBeans.size()>0) {
                    // Page 1 replaces the list, so a reload does not duplicate items; any other
                    // page appends to it.
                    if (page == 1) {
                        mAdapter.setData(positionBeans);
                    } else {
                        mAdapter.addData(positionBeans);
                    }
                    currentPage++;
                    mRecycler.setRefreshCompleted(true);
                } else {
                    mRecycler.setRefreshCompleted(false);
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                LogUtil.e("网络出错");
                ToastUtils.show(getActivity(), "网络出错");
                // On failure the page number is unchanged, so the next load-more retries the same
                // page.
                mRecycler.setRefreshCompleted(true);
            }
        };
    }

    /**
     * 获取当前城市
     */
    protected abstract  String getCity() ;

    /**
     * 获取当前类型
     */
    protected abstract  int getType() ;
}
