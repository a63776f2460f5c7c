/*
 * Search screen for positions. It shows hot keywords fetched from the server, a saved history of
 * up to 20 past searches, and a text field. Each of the three starts ClassifiedSearchActivity with
 * the chosen keyword under KEY_WORD. History lives in mDataHistorySearch: it is loaded from shared
 * preferences as JSON before the history group is bound, changed in place by searches and the
 * clear button, and written back in every onPause. The hot list is filled later by the network
 * callback. Both item-click listeners index into the same lists their groups display, so each list
 * and its group must stay in step.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.SearchHistoryBean;
import com.dalvebex.shixiwang.http.BaseGet;
import com.dalvebex.shixiwang.http.MyListBeansCallBack;
import com.dalvebex.shixiwang.ui.view.indexBar.IndexActivity;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.List;

import net.zalsabex.multipletextview.library.MultipleTextViewGroup;

public class PositionSearchActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout llsearchbar;
    private TextView tvcancel;
    private TextView tvclear;

    private EditText etsearch;
    private TextView tvcity;
    private MultipleTextViewGroup mViewGroupHotPosition;
    private MultipleTextViewGroup mViewGroupHistorySearch;
    /**
     * Backing list for the hot-keyword group; click positions index into it, so it must hold
     * exactly the items handed to that group's setTextViews.
     */
    private List<String> mDataHotPosition = new ArrayList<>();
    /**
     * Newest-first search history with at most 20 entries and no duplicates; shared by the editor
     * listener, the history click listener, the clear button and the save/load pair.
     */
    private List<String> mDataHistorySearch = new ArrayList<>();
    /**
     * Intent extra key under which every search path passes its keyword to
     * ClassifiedSearchActivity.
     */
    public static final String KEY_WORD = "key_word";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_search);
        // Views are bound first because initData attaches listeners and data to them.
        initView();
        initData();
    }
    public void initView(){
        llsearchbar = (LinearLayout) findViewById(R.id.ll_searchbar);
        tvcancel = (TextView) findViewById(R.id.tv_cancel);
        tvclear = (TextView) findViewById(R.id.tv_clear);
        etsearch = (EditText) findViewById(R.id.et_search);
        tvcity = (TextView) findViewById(R.id.tv_city);
        mViewGroupHotPosition = (MultipleTextViewGroup) findViewById(R.id.multiTextViewsTop);
        mViewGroupHistorySearch = (MultipleTextViewGroup) findViewById(R.id.multiTextViewsBottom);
        tvcity.setOnClickListener(this);
        tvcancel.setOnClickListener(this);
        tvclear.setOnClickListener(this);
        etsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                String input = etsearch.getText().toString().trim();
                // Only the keyboard's search action is handled; other actions, and empty or blank
                // input, return false so default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(TextUtils.isEmpty(input)){
                        return ret;
                    }
                    //历史纪录如果没有重复数据
                    if(!mDataHistorySearch.contains(input)){
                        mDataHistorySearch.add(0,input);
                        // Cap at 20: with 20 stored, inserting a new term gives 21 and the last,
                        // oldest entry is dropped.
                        if(mDataHistorySearch.size() > 20){
                            mDataHistorySearch.remove(mDataHistorySearch.size() - 1);
                        }
                        // The group is emptied before rebinding so the old text views are not left
                        // alongside the new ones.
                        mViewGroupHistorySearch.removeAllViews();
                        mViewGroupHistorySearch.setTextViews(mDataHistorySearch);
                    }

                    Intent intent = new Intent(getApplicationContext(), ClassifiedSearchActivity.class);
                    intent.putExtra(KEY_WORD,etsearch.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return ret;
            }
        });

    }
    public void initData(){
        // History is loaded here, before its group is bound below, while the hot request only
        // starts here and its data arrives later.
        initHotSearchData();
        initHistoryData();
        mViewGroupHotPosition.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View v, int position) {
                String keyword = mDataHotPosition.get(position);
                Log.d("选择的是",keyword);
                etsearch.setText(keyword);
                etsearch.setSelection(keyword.length());    //将光标移至文字末尾
                Intent intent = new Intent(getApplicationContext(), ClassifiedSearchActivity.class);
                intent.putExtra(KEY_WORD,keyword);
                startActivity(intent);
            }
        });
        // Binds the list as it is at this moment, normally still empty; the callback binds the
        // fetched items when they arrive.
        mViewGroupHotPosition.setTextViews(mDataHotPosition);

        mViewGroupHistorySearch.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View v, int position) {
                String keyword = mDataHistorySearch.get(position);
                Log.d("选择的是",keyword);
                etsearch.setText(keyword);
                etsearch.setSelection(keyword.length());    //将光标移至文字末尾
                Intent intent = new Intent(getApplicationContext(), ClassifiedSearchActivity.class);
                intent.putExtra(KEY_WORD,keyword);
                startActivity(intent);
            }
        });
        mViewGroupHistorySearch.setTextViews(mDataHistorySearch);
    }

    /**
     * Only a non-null, non-empty result is used; otherwise the hot group stays empty, and
     * onResultInfo ignores the result code and message.
     */
    private void initHotSearchData(){
        BaseGet.get("http://api.jobsite.example/tool/apphot?count=5", null, new MyListBeansCallBack<String>() {
            @Override
            public void onResultInfo(int result_code, String result_message) {

            }

            @Override
            public String getT() {
                return new String();
            }

            @Override
            public void onResultData(List<String> tLists, String response) {
                if (tLists != null && tLists.size() > 0){
                    // Items are appended to the backing list as well as shown, so a click position
                    // resolves to the keyword displayed there.
                    mDataHotPosition.addAll(tLists);
                    mViewGroupHotPosition.setTextViews(tLists);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a city stored while another screen was in front shows on
        // return; empty when nothing is stored.
        tvcity.setText(SharePrefUtils.getString(getApplicationContext(),"seleced_city",""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause stores every history change, a clear included, each time the screen
        // leaves the foreground.
        saveHistoryData();
    }

    private void saveHistoryData(){
        SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
        searchHistoryBean.historyDatas = mDataHistorySearch;
        Gson gson = new Gson();
        String jsonString = gson.toJson(searchHistoryBean);
        Log.d("搜索历史",jsonString);
        SharePrefUtils.putString(getApplicationContext(),"search_history_json",jsonString);
    }
    private void initHistoryData(){
        // A null default means nothing was ever saved, so the history starts empty; otherwise the
        // stored entries are appended to the list.
        String json = SharePrefUtils.getString(getApplicationContext(),"search_history_json", null);
        if(json != null){
            Gson gson = new Gson();
            SearchHistoryBean searchHistoryBean = gson.fromJson(json,SearchHistoryBean.class);
            mDataHistorySearch.addAll(searchHistoryBean.historyDatas);
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city://选择城市
                startActivity(IndexActivity.class);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_clear:
                //这里两个直接是对组件操作
                mDataHistorySearch.clear();
                mViewGroupHistorySearch.removeAllViews();
                break;
        }
    }

}
