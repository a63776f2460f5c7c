/*
 * Shows text as a short toast; like any toast, it needs a thread with a Looper, normally the main
 * thread.
 */
package com.dalvebex.shixiwang.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
