/*
 * Shows the agreement page in a WebView and destroys that WebView whenever the screen is left,
 * whether by the back icon or by the system back key.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvebex.shixiwang.R;

public class AgreementActivity extends AppCompatActivity {
    private WebView mWebAgreement;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        mWebAgreement = (WebView) findViewById(R.id.web_agreement);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁webview
                mWebAgreement.destroy();
                AgreementActivity.this.finish();
            }
        });
        mWebAgreement.loadUrl("http://www.jobsite.example/tool/agree");
        // Key events are never taken over, since shouldOverrideKeyEvent returns false and leaves
        // them to the WebView.
        mWebAgreement.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity is finished before the WebView is destroyed.
        super.onBackPressed();
        mWebAgreement.destroy();
    }
    }
