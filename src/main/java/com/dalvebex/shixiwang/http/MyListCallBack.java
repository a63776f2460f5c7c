/*
 * Turns a JSON reply carrying result_code, result_message and a data object into a list of
 * code/name pairs for a selection dialog, and passes it to the abstract onResult with the code,
 * message and raw text. A network failure instead reports an empty list, code 0, a fixed error
 * message and no raw text.
 */
package com.dalvebex.shixiwang.http;

import com.dalvebex.shixiwang.bean.SelectDialogBean;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyListCallBack extends StringCallback {
    @Override
    public void onError(Call call, Exception e) {
        onResult(new ArrayList<SelectDialogBean>(), 0, "网络错误", null);
    }

    @Override
    public void onResponse(String response) {
        LogUtil.d(response);
        List<SelectDialogBean> list = new ArrayList<>();
        String result_message = "error";
        int result_code = 0;

        try {
            JSONObject result = new JSONObject(response);
            result_message = result.getString("result_message");
            result_code = result.getInt("result_code");

            // Only code 1 reads data; each key becomes the bean's first argument and its string
            // value the second, in the order the object's keys iterate.
            if(result_code ==1){
                JSONObject jsonObject = result.getJSONObject("data");
                for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    LogUtil.d(key);
                    LogUtil.d(jsonObject.get(key));
                    list.add(new SelectDialogBean(key, jsonObject.getString(key)));

                }
            }

        } catch (JSONException e) {
            // A parse failure falls through, so onResult is still called with whatever code and
            // message were read before it.
            e.printStackTrace();
        }
        onResult(list,result_code,result_message,response);
    }

    public abstract void onResult(List<SelectDialogBean> list, int result_code, String result_message,String response);
}
