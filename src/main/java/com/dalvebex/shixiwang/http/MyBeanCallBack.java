/*
 * Turns a raw string response into a result code, a message and an optional bean. It hands the
 * parsing of the data object to JsonParser, using an instance from getT. Subclasses supply getT
 * and the two result callbacks; network errors go to onError, which has an empty body here.
 */
package com.dalvebex.shixiwang.http;

import com.dalvebex.shixiwang.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Reads a response whose data is one object. onResultInfo always gets the result code and
 * message; onResultData then gets the object parsed into getT()'s class, or null when the code is
 * not 1 or the response can't be read.
 */
public abstract class MyBeanCallBack<T> extends StringCallback {
    @Override
    public void onError(Call call, Exception e) {

    }

    @Override
    public void onResponse(String response) {
        LogUtil.d(response);
        T bean = null;
        // These defaults stand when the text is not JSON or lacks these keys. In that case
        // onResultInfo gets 0 and "error".
        String result_message = "error";
        int result_code = 0;

        try {
            JSONObject result = new JSONObject(response);
            result_message = result.getString("result_message");
            // If result_message is present but result_code is missing, the message is kept and the
            // code stays 0.
            result_code = result.getInt("result_code");

            if (result_code == 1) {
                bean = new JsonParser<T>().parser(response, getT());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Info is always called before data, whether parsing worked or not. A subclass can
        // therefore read the code before deciding what to do with a null bean.
        onResultInfo(result_code, result_message);
        onResultData(bean, response);
    }

    /**
     * An instance of the data's type; its class tells Gson what to build.
     */
    public abstract T getT();

    public abstract void onResultInfo(int result_code, String result_message);

    public abstract void onResultData(T t, String response);
}
