/*
 * Parses a stored response envelope in two ways: it either flattens a data object into code/name
 * pairs or maps it onto a bean class with Gson. Neither method looks at result_code. Both catch
 * their errors, one returning an empty list and the other null.
 */
package com.dalvebex.shixiwang.http;

import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a whole stored response (result_code, result_message, data), e.g. one kept as a cache.
 */
public class JsonParser<T> {

    /**
     * A dictionary response (data is an object code -> name) as a list of code/name beans; empty
     * when the response can't be read.
     */
    public List<SelectDialogBean> parser(String json) {
        List<SelectDialogBean> list = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            for (Iterator<String> iter = data.keys(); iter.hasNext(); ) {
                String key = iter.next();
                // getString gives the text of a non-string value, so a data value of 7 becomes
                // "7".
                list.add(new SelectDialogBean(key, data.getString(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The data object parsed into t's class; null when the response can't be read.
     */
    public T parser(String json, T t) {
        try {
            // Only the data object is serialized again, so Gson sees the bean's own fields without
            // the envelope around them.
            String data = new JSONObject(json).getJSONObject("data").toString();
            // Only t's runtime class is used, and the cast is unchecked. A null t throws inside
            // the try, so the method returns null.
            return (T) new Gson().fromJson(data, t.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
