/*
 * Handles the envelope the same way as MyBeanCallBack, but here data has to be a JSON array, and
 * each element is mapped onto getT's class in order. It parses on its own rather than through
 * JsonParser, and it calls info before data just as that class does.
 */
package com.dalvebex.shixiwang.http;

import com.dalvebex.shixiwang.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Reads a response whose data is a list. onResultInfo always gets the result code and message;
 * onResultData then gets the list parsed into getT()'s class, or null when the code is not 1 or
 * the response can't be read.
 */
public abstract class MyListBeansCallBack<T> extends StringCallback {
    @Override
    public void onError(Call call, Exception e) {

    }

    @Override
    public void onResponse(String response) {
        LogUtil.d(response);
        List<T> list = null;
        String result_message = "error";
        int result_code = 0;

        try {
            JSONObject result = new JSONObject(response);
            result_message = result.getString("result_message");
            result_code = result.getInt("result_code");

            if (result_code == 1) {
                Gson gson = new Gson();
                // The org.json array is turned into text and then into a Gson JsonArray, so each
                // element can be handed to Gson directly. If data is not an array, getJSONArray
                // throws and list stays null.
                JsonArray array = gson.fromJson(result.getJSONArray("data").toString(), JsonArray.class);
                List<T> datas = new ArrayList<>();
                for (JsonElement element : array) {
                    // getT is called once per element, and only its class is used. An empty array
                    // gives an empty list, not null.
                    datas.add((T) gson.fromJson(element, getT().getClass()));
                }
                // The list is assigned only after every element has parsed. One bad element
                // therefore makes the whole result null rather than a partial list.
                list = datas;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onResultInfo(result_code, result_message);
        onResultData(list, response);
    }

    /**
     * An instance of the element type; its class tells Gson what to build.
     */
    public abstract T getT();

    public abstract void onResultInfo(int result_code, String result_message);

    public abstract void onResultData(List<T> tLists, String response);
}
