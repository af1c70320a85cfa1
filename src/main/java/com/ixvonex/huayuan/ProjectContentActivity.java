/*
 * Opens the page named by the "url" extra in a WebView with JavaScript on; the back button closes
 * the screen instead of walking the page history.
 */
package com.ixvonex.huayuan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 类描述      ： “我的”页模块的网页，extra "url"
 */
public class ProjectContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_content);
        WebView webView = (WebView) findViewById(R.id.project_content_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps followed links inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.iv_project_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
