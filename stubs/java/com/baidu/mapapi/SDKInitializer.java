// Stand-in for the Baidu map SDK (plain, draws no map): only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** This stand-in has no map engine to start. */
    public static void initialize(Context context) {
    }
}
