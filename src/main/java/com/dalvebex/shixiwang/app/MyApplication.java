/*
 * Holds the application context in a static field that is set once when the process starts.
 */
package com.dalvebex.shixiwang.app;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps the application context where adapters and screens without a context
 * of their own (Glide, preferences) can reach it.
 */
public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
