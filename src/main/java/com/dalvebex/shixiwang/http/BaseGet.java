/*
 * Builds a GET request for the given URL, attaches the query parameters only when a map is passed,
 * and runs it asynchronously, reporting to the supplied string callback.
 */
package com.dalvebex.shixiwang.http;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

public class BaseGet {
    public static void get(String url, Map<String,String> params, StringCallback callback){
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        if(params != null){
            getBuilder.params(params);
        }
        getBuilder.build().execute(callback);
    }
}
