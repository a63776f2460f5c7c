/*
 * Loads city code/name pairs from a raw resource and looks them up in either direction. The
 * resource is read and parsed again on every lookup, so each call costs one file read.
 */
package com.dalvebex.shixiwang.utils;

import android.content.Context;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.SelectDialogBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 城市初始化工具类
 */
public class CityUtil {

    public static List<SelectDialogBean> init(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.city);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        List<SelectDialogBean> sList = new ArrayList<>();
        try {
            // Only the first line is read; it must hold comma-separated "code:name" entries, and
            // an entry without ':' throws ArrayIndexOutOfBoundsException.
            String[] data = reader.readLine().split(",");
            for (String s : data) {
                String[] str = s.split(":");
                String mCode = str[0];
                String mCity = str[1];
                SelectDialogBean bean = new SelectDialogBean(mCode, mCity);
                sList.add(bean);
            }
        } catch (IOException e) {
            // On a read error the list is returned as it stands, which may be empty.
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sList;
    }

    /**
     * 方法描述：通过城市代码获取城市名
     *
     * @param context 上下文环境
     * @param cityId  城市代号
     * @return cityName 城市名
     */
    public static String getCityName(Context context, String cityId) {
        // init always returns a list, so the null check never fails; a missing code gives null.
        List<SelectDialogBean> mList = init(context);
        if (mList != null) {
            for (SelectDialogBean bean : mList) {
                if (bean.mCode.trim().equals(cityId.trim())) {
                    return bean.mName;
                }
            }
        }
        return null;
    }

    /**
     * 方法描述：通过城市名获取城市代码
     *
     * @param context  上下文环境
     * @param cityName 城市名
     * @return cityId 城市代号
     */
    public static String getCityCode(Context context, String cityName) {
        List<SelectDialogBean> mList = init(context);
        if (mList != null) {
            for (SelectDialogBean bean : mList) {
                LogUtil.d(bean.mCode + bean.mName + "城市情况");
                // Any name containing 北京 returns "1" on the first pass, but only if the list has
                // at least one entry.
                if (cityName.contains("北京")) {
                    return "1";
                }
                // Matching uses contains, so the first entry whose name includes the trimmed query
                // wins.
                if (bean.mName.trim().contains(cityName.trim())) {
                    return bean.mCode.trim();
                }
            }
        }
        return null;
    }

}
