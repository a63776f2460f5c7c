/*
 * Wraps one private preferences file: each call fetches it from the context, and writes go through
 * commit, which blocks until the data is saved.
 */
package com.dalvebex.shixiwang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all kept in one preferences file.
 */
public class SharePrefUtils {
    private static final String NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app; Android caches the instance by name, so
        // fetching it on every call is cheap.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}
