/*
 * Debug and error logging under one fixed tag; d accepts any object, and String.valueOf turns null
 * into "null".
 */
package com.dalvebex.shixiwang.utils;

import android.util.Log;

/**
 * Logs under one tag.
 */
public class LogUtil {
    private static final String TAG = "shixiwang";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
