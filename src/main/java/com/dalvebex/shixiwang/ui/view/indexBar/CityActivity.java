/*
 * Reuses the parent's city list and screen but returns the tapped city to the caller through
 * setResult instead of saving it to preferences.
 */
package com.dalvebex.shixiwang.ui.view.indexBar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 求职意向的城市选择: 同一城市列表, 选中的城市名以"cityname"返回(结果码700)
 */
public class CityActivity extends IndexActivity {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("cityname", mCityNames.get(position));
        // The result code is 700 rather than RESULT_OK, so the caller has to match this value.
        setResult(700, intent);
        finish();
    }
}
