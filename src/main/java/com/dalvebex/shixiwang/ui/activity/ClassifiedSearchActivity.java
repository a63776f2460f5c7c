/*
 * Lists job positions that match a keyword, narrowed by at most one filter picked from three
 * dialogs, with pull-to-refresh and paging. mHttpParams holds the base keyword, city and page that
 * every request inherits. savedParams remembers the map of the last request, so refresh and
 * load-more can repeat it. Each filter list is fetched once per URL and then read from
 * SharedPreferences, and picking an entry starts a fresh page-1 search. getPositionsData is the
 * single path to the search endpoint; its callback replaces the rows for page 1 and appends to
 * them for later pages.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.dialog.MySelectDialog;
import com.dalvebex.shixiwang.http.BaseGet;
import com.dalvebex.shixiwang.http.JsonParser;
import com.dalvebex.shixiwang.http.MyListBeansCallBack;
import com.dalvebex.shixiwang.http.MyListCallBack;
import com.dalvebex.shixiwang.ui.adapter.ClassifiedSearchListAdapter;
import com.dalvebex.shixiwang.ui.view.RefreshListView;
import com.dalvebex.shixiwang.utils.CityUtil;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ClassifiedSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 数据
     */
    private List<SelectDialogBean> mList = new ArrayList<>();

    //列表页参数
    private static final String PARAM_PAGE = "page";//当前页数 默认1
    /**
     * Request keys sent to the search endpoint, together with one of the filter keys below.
     */
    private static final String PARAM_KEY_WORD = "keywords";
    private static final String PARAM_CITY = "city";

    /**
     * 三个具体条件
     */
    //工作性质
    private static final String PARAM_TYPE = "type";
    /**
     * Each filter-list URL is also its SharedPreferences cache key in getSearchType.
     */
    private final String QS_POSITION_TYPE = "http://www.jobsite.example/tool/appdatas/position_type";
    private static final String PARAM_DEGREE = "degree_demand";//学历

    private final String QS_EDUCATION = "http://www.jobsite.example/tool/appdatas/QS_education";

    //工作领域
    private static final String PARAM_TRADE = "industry_type";
    private final String QS_TRADE = "http://www.jobsite.example/tool/apptrades";

    /**
     * These titles double as the switch labels in showSelectDialog, so changing one changes which
     * header text gets updated.
     */
    private final String TITLE1 = "行业领域";
    private final String TITLE2 = "工作类型";
    private final String TITLE3 = "学历要求";

    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;

    /**
     * 筛选条件按钮
     */
    private LinearLayout btnsearchbyPositionType;
    private LinearLayout btnsearchbyeducation;
    private LinearLayout btnsearchbyTrade;

    /**
     * listview和适配器
     */
    private RefreshListView lvlistview;
    private ClassifiedSearchListAdapter mAdapter;
    private List<PositionBean> mPositionDatas = new ArrayList<>();


    private LinearLayout llsearchbar;
    private ImageView btback;
    private EditText etsearch;

    /**
     * Set for pull-to-refresh and load-more, so the success toast appears only for them; it is
     * reset on success and on error.
     */
    private boolean isRefreshing;

    /**
     * 记录当前请求的页数
     */
    private int currentPage;

    /**
     * 搜索条件
     */
    private String mKeyWord;

    /**
     * 上次请求使用的参数
     */
    private Map<String, String> savedParams;

    /**
     * 每次请求都带上的基础参数
     */
    private Map<String, String> mHttpParams = new HashMap<>();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_classified_search);
        // The keyword from the calling screen is shown in the search box and sent with every
        // request.
        mKeyWord = getIntent().getStringExtra("key_word");
        lvlistview = (RefreshListView) findViewById(R.id.lv_listview);
        btnsearchbyPositionType = (LinearLayout) findViewById(R.id.ll_search_by_position_type);
        btnsearchbyeducation = (LinearLayout) findViewById(R.id.ll_search_by_education);
        btnsearchbyTrade = (LinearLayout) findViewById(R.id.ll_search_by_trade);
        llsearchbar = (LinearLayout) findViewById(R.id.ll_searchbar);
        etsearch = (EditText) findViewById(R.id.et_search);
        btback = (ImageView) findViewById(R.id.bt_back);

        tvTitle1 = (TextView) findViewById(R.id.title1);
        tvTitle2 = (TextView) findViewById(R.id.title2);
        tvTitle3 = (TextView) findViewById(R.id.title3);

        btnsearchbyPositionType.setOnClickListener(this);
        btnsearchbyeducation.setOnClickListener(this);
        btnsearchbyTrade.setOnClickListener(this);
        btback.setOnClickListener(this);
        etsearch.setOnClickListener(this);

        etsearch.setText(mKeyWord);
        //添加请求参数
        mHttpParams.put(PARAM_KEY_WORD, mKeyWord);
        // The city name saved as seleced_city, or 北京市 when nothing is saved, is turned into the
        // code sent as city.
        String cityCode = CityUtil.getCityCode(getApplicationContext(), SharePrefUtils.getString(getApplicationContext(),"seleced_city","北京市"));


        LogUtil.d("城市代码"+cityCode);
        mHttpParams.put(PARAM_CITY, cityCode);
        mHttpParams.put(PARAM_PAGE, "1");
        // The adapter must be attached before the first request, since that request's callback
        // writes into mAdapter.
        initListViewData();
        getPositionsData(mHttpParams);

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * listview添加刷新和数据
     */
    private void initListViewData() {
        //创建适配器
        mAdapter = new ClassifiedSearchListAdapter(this, R.layout.item_position, mPositionDatas);
        lvlistview.setAdapter(mAdapter);
        lvlistview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            //刷新
            @Override
            public void onRefresh() {
                isRefreshing = true;
                // Resets the page in the map of the last request and sends it again; this needs
                // getPositionsData to have run once, which onCreate does.
                savedParams.put(PARAM_PAGE, "1");
                getPositionsData(savedParams);
            }

            //加载更多
            @Override
            public void onLoadMore() {
                // A copy with the next page is sent, e.g. currentPage 2 asks for page 3;
                // getPositionsData then keeps this copy as savedParams.
                Map<String, String> params = new HashMap<>(savedParams);
                isRefreshing = true;
                params.put(PARAM_PAGE, Integer.toString(currentPage + 1));
                getPositionsData(params);


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            // Tapping the search box closes this screen rather than editing the keyword here.
            case R.id.et_search:
                finish();
                break;
            // Each filter button passes its own list URL, dialog title, and the request key that
            // the chosen code is sent under.
            case R.id.ll_search_by_trade:
                getSearchType(QS_TRADE, TITLE1, PARAM_TRADE);
                break;
            case R.id.ll_search_by_position_type:
                getSearchType(QS_POSITION_TYPE, TITLE2, PARAM_TYPE);
                break;
            case R.id.ll_search_by_education:
                getSearchType(QS_EDUCATION, TITLE3, PARAM_DEGREE);
                break;

        }
    }

    /**
     * 更新适配器里面的数据
     */
    private void updateListviewData() {
        mAdapter.setData(mPositionDatas);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 请求新类型
     *
     * @param url
     * @param title
     */
    public void getSearchType(final String url, final String title, final String paramType) {
        // A cached reply for this URL is parsed locally; otherwise the list is downloaded, and the
        // raw reply is stored under the URL for next time.
        String cache = SharePrefUtils.getString(getApplicationContext(), url, null);
        if (cache != null) {
            LogUtil.d("缓存" + cache);
            JsonParser<SelectDialogBean> jsonParser = new JsonParser<>();
            mList = jsonParser.parser(cache);
            // Both paths add a 不限 entry with code 0 and sort the list, so the dialog always offers
            // a no-filter choice.
            mList.add(new SelectDialogBean("0", "不限"));
            Collections.sort(mList);
            LogUtil.d("缓存" + mList);
            showSelectDialog(title, paramType);
        } else {
            BaseGet.get(url, null, new MyListCallBack() {
                @Override
                public void onResult(List<SelectDialogBean> list, int result_code, String result_message, String response) {
                    SharePrefUtils.putString(getApplicationContext(), url, response);
                    mList = list;
                    mList.add(new SelectDialogBean("0", "不限"));
                    Collections.sort(mList);
                    LogUtil.d("网络" + mList);
                    showSelectDialog(title, paramType);
                }
            });
        }
    }

    /**
     * 显示筛选dialog
     *
     * @param title
     * @param paramType
     */
    private void showSelectDialog(final String title, final String paramType) {
        MySelectDialog.showSimpleSelectDialog(this, mList, title,
                300, new MySelectDialog.onSelectListener() {
                    @Override
                    public void onSelected(String s, int position) {
                        //这里相当于点击某项数据的单击事件
                        String code = mList.get(position).mCode;
                        // The code of the tapped row becomes the value of this filter's key, e.g.
                        // the 不限 row sends 0. The new map holds only this filter, so any earlier
                        // filter is dropped, and keyword, city and page 1 are filled in from
                        // mHttpParams.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(paramType, code);

                        LogUtil.d("请求参数" + paramType + code);
                        // The chosen name replaces this header, and the other two go back to their
                        // titles, since only one filter is active at a time.
                        switch (title) {
                            case TITLE1:
                                tvTitle1.setText(mList.get(position).mName);
                                tvTitle2.setText(TITLE2);
                                tvTitle3.setText(TITLE3);
                                break;
                            case TITLE3:
                                tvTitle3.setText(mList.get(position).mName);
                                tvTitle2.setText(TITLE2);
                                tvTitle1.setText(TITLE1);
                                break;
                            case TITLE2:
                                tvTitle2.setText(mList.get(position).mName);
                                tvTitle1.setText(TITLE1);
                                tvTitle3.setText(TITLE3);
                                break;
                        }
                        currentPage = 1;
                        getPositionsData(params);
                    }

                    @Override
                    public String onGetItemString(int position) {
                        return mList.get(position).mName;
                    }
                }
        );
    }


    /**
     * 请求数据
     *
     * @param params
     */

    public void getPositionsData(final Map<String, String> params) {
        //把当前的参数保存下来
        savedParams = params;
        // Base values only fill keys the map lacks, so a page passed in wins over the stored 1;
        // the map is changed in place and is the one saved.
        for (String key : mHttpParams.keySet()) {//基础参数不覆盖本次的页数
            if (!params.containsKey(key)) {
                params.put(key, mHttpParams.get(key));
            }
        }

        LogUtil.d(mHttpParams+"参数"+params);
        BaseGet.get("http://www.jobsite.example/appsearch", params, new MyListBeansCallBack<PositionBean>() {
            @Override
            public void onResultInfo(int result_code, String result_message) {
            }

            @Override
            public PositionBean getT() {
                return new PositionBean();
            }

            @Override
            public void onResultData(List<PositionBean> positionBeens, String response) {
                LogUtil.d("参数返回" +response);
                // A null list or reply leaves the current rows unchanged, but the refresh
                // indicator below is still ended.
                if (positionBeens != null && response != null) {
                    LogUtil.d("列表数据:"+response);

                    String page = params.get(PARAM_PAGE);
                    // An empty page after the first does not advance currentPage; e.g. if page 3
                    // comes back empty, currentPage stays 2 and the next load-more asks for page 3
                    // again.
                    if ("1".equals(page) || !positionBeens.isEmpty()) {//空页不算已加载
                        currentPage = Integer.parseInt(page);
                    }
                    if (!"1".equals(page)) {//加载更多时接在已有数据后面
                        // For pages after 1 the existing rows are put in front of the new ones;
                        // this must happen before the clear below, which empties the old list.
                        positionBeens.addAll(0, mPositionDatas);
                    }
                    mPositionDatas.clear();
                    LogUtil.d("参数返回条数" +positionBeens.size());
                    // The merged list becomes both the stored data and the adapter's data.
                    mPositionDatas = positionBeens;
                    mAdapter.setData(positionBeens);
                    LogUtil.d(mAdapter.getCount());
                    mAdapter.notifyDataSetChanged();
                    if (isRefreshing) {
                        ToastUtils.show(getApplicationContext(),"刷新成功");
                        isRefreshing=false;
                    }
                }
                // Always called, so the list's refresh or load-more indicator ends after every
                // reply.
                lvlistview.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // On error the rows stay, the flag is cleared without the success toast, and the
                // indicator is ended.
                ToastUtils.show(getApplicationContext(),"网络加载错误");
                if (isRefreshing) {
                    isRefreshing = false;

                }
                lvlistview.onRefreshComplete();
            }
        });
    }
}
