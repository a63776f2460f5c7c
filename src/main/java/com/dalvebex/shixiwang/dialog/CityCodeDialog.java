/*
 * Bottom-anchored, full-width list dialog of countries with their dialing codes. onCreate loads
 * two parallel resource arrays, turns each country entry into a localized display name, and builds
 * one "Name(+code)" row per entry. Tapping a row passes the matching code and its position to a
 * static listener and then closes the dialog. Because the listener is static, it is shared by
 * every instance and must be set through setonSelectListener before a row is tapped.
 */
package com.dalvebex.shixiwang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvebex.shixiwang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CityCodeDialog extends Dialog implements AdapterView.OnItemClickListener {
    private List<String> countryCodeList;
    private String[] countryArray;
    private String[] codeArray;
    private String code;
    private ListView mCityCodeList;
    /**
     * Static, so the last listener set applies to every CityCodeDialog.
     */
    private static onSelectListener mOnSelectListener;

    private Context context;

    /**
     * Stores the context after the delegated constructor runs; onCreate reads resources through
     * this field.
     */
    public CityCodeDialog(Context context) {
        this(context, 0);
        this.context = context;
    }

    public CityCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Sizing happens in the constructor: the width is set to the screen's pixel width, and
        // gravity pins the window to the bottom.
        WindowManager m = getWindow().getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);// 获取手机屏幕信息
        int width = d.widthPixels; // 宽度
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = width;
        p.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getWindow().setAttributes(p);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_citycode);
        mCityCodeList = (ListView) findViewById(R.id.lv_citycode);
        countryArray = context.getResources().getStringArray(R.array.country_arrays);
        codeArray = context.getResources().getStringArray(R.array.code_arrays);
        String[] country_code_array = new String[countryArray.length];
        for (int i = 0; i < countryArray.length; i++) {
            // Builds a locale with an empty language and the entry as its region.
            // getDisplayCountry returns the name in the device's default language, or the entry
            // itself if no name is known.
            Locale loc = new Locale("", countryArray[i]);
            countryArray[i] = loc.getDisplayCountry();
            // Requires codeArray to have at least as many entries as countryArray, in the same
            // order. For example, name "Name" with code "1" gives "Name(+1)".
            country_code_array[i] = countryArray[i] + "(+" + codeArray[i] + ")";
        }
        countryCodeList = new ArrayList<>(Arrays.asList(country_code_array));
        mCityCodeList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, countryCodeList));
        mCityCodeList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row order matches array order, so the list position indexes codeArray directly.
        code = codeArray[position];
        mOnSelectListener.onSelected(code, position);
        dismiss();
    }


    public static void setonSelectListener(onSelectListener lister) {
        mOnSelectListener = lister;
    }

    public interface onSelectListener {
        public void onSelected(String code, int position);
    }
}
