/*
 * Opens the banner link from the "address_url" extra in a WebView with JavaScript on; back closes
 * the screen.
 */
package com.ixvonex.huayuan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 首页轮播图详情：打开 address_url 的网页
 */
public class ViewPagerDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_detail);
        WebView webView = (WebView) findViewById(R.id.detail_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps followed links inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("address_url"));
        findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
