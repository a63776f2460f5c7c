/*
 * Shows a page in an embedded WebView. The title and address come from intent extras, and the back
 * arrow destroys the view before closing.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;

/**
 * 网页: 显示传入的标题("title"), 加载传入的地址("url_web")
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Kept as a field so that both exit paths can reach it.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mWebView = (WebView) findViewById(R.id.web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁webview
                mWebView.destroy();
                WebViewActivity.this.finish();
            }
        });
        // With a plain WebViewClient, links tapped in the page load in this WebView instead of
        // being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url_web"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mWebView.destroy();
    }
}
