/*
 * Asks ConnectivityManager for the default active network and reports whether it is connected.
 */
package com.dalvebex.shixiwang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetWork {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null means there is no default network; a network that exists but is still connecting
        // also gives false.
        return info != null && info.isConnected();
    }
}
