/*
 * Parses server JSON replies holding result_code, result_message and a data field. Each method
 * parses the whole string again, and missing keys or wrong types throw JSONException.
 */
package com.dalvebex.shixiwang.utils;

import com.google.gson.Gson;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.domain.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Json处理的工具类
 */
public class JsonUtils {

    /**
     * 解析Json数据，获取的返回状态码
     */
    public static int getResultCode(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // getString also turns a numeric value into text, so both 1 and "1" parse; non-numeric
        // text throws NumberFormatException.
        String result_code = jsonObject.getString("result_code");
        return Integer.parseInt(result_code);
    }

    /**
     * 解析Json数据，获取服务器返回的消息
     */
    public static String getResultMsg(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.getString("result_message");
    }

    /**
     * 解析其中的data数据，且为String类型
     */
    public static String getResultStr(String json, String dataTag) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Here data must be an object; getResultData needs it to be an array instead.
        JSONObject dataJson = jsonObject.getJSONObject("data");
        return dataJson.getString(dataTag);
    }

    /**
     * 解析其中的data数据，且为List集合数据
     */
    public static ArrayList<BaseBean> getResultData(String json, Class<? extends BaseBean> clazz) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray array = jsonObject.getJSONArray("data");
        ArrayList<BaseBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each array element is turned back into text and mapped by Gson onto clazz, so the
            // list holds clazz instances typed as BaseBean.
            String string = array.getJSONObject(i).toString();
            BaseBean jobBean = new Gson().fromJson(string, clazz);
            list.add(jobBean);
        }
        return list;
    }

    /**
     * 解析其中的data数据，且为单个对象数据
     */
    public static ResumeBean getResultObject(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Here data must be an object, and it is always mapped to ResumeBean.
        JSONObject data = jsonObject.getJSONObject("data");
        String string = data.toString();
        ResumeBean resumeBean = new Gson().fromJson(string, ResumeBean.class);
        return resumeBean;
    }
}
