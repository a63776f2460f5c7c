// Stand-in for the com.zhy okhttputils library: only the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Receives a request's outcome on the main thread: onBefore, then onResponse with the body or
 * onError, then onAfter.
 */
public abstract class StringCallback {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
