/*
 * Base for screens that adds a shortcut to open another screen by its class, with no extras.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Opens the given screen.
     */
    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }
}
