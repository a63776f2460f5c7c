/*
 * Loads the city list from CityUtil, shows only the names in a plain list, and on a tap stores the
 * chosen name under Constants.SELECTED_CITY and closes. mCityNames is protected so a subclass can
 * map a tapped position to a name and replace what happens on selection by overriding onItemClick.
 */
package com.dalvebex.shixiwang.ui.view.indexBar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.constant.Constants;
import com.dalvebex.shixiwang.utils.CityUtil;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择: 选中的城市名存入"seleced_city", 职位页和搜索页在onResume时读取
 */
public class IndexActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled in onCreate in CityUtil's order; the list has no header, so a clicked position
     * indexes this list directly.
     */
    protected List<String> mCityNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        ((TextView) findViewById(R.id.tv_title)).setText("选择城市");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (SelectDialogBean bean : CityUtil.init(this)) {
            mCityNames.add(bean.mName);
        }
        ListView mListView = (ListView) findViewById(R.id.lv_city);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCityNames));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // SharePrefUtils writes with commit, so a screen that resumes after finish reads the new
        // value.
        SharePrefUtils.putString(this, Constants.SELECTED_CITY, mCityNames.get(position));
        finish();
    }
}
