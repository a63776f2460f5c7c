/*
 * Shows a static screen: the about layout, a title set in code, and a back arrow that closes it.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;

/**
 * 关于我们
 */
public class AboutMeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        // The back arrow only finishes this activity, which is also what the system back key does
        // by default.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
