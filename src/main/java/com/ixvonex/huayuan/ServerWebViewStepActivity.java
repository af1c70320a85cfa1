/*
 * Shows a server page in a WebView, with a title bar and share button that intent extras can hide.
 * Every link the page follows passes through shouldOverrideUrlLoading, where a URL holding the
 * marker IOSOrAndroidToBackPage closes the screen; this lets the page send the user back to the
 * app. Back walks the WebView history first and closes the screen when none is left. Share hands
 * the title and the starting URL to SwitchGradePop.
 */
package com.ixvonex.huayuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonex.huayuan.view.SwitchGradePop;
import com.umeng.socialize.UMShareAPI;

/**
 * 积善之家：记步的网页，extras "result" 网址，"name" 标题，"share"/"head" 为 "no" 时不显示分享按钮/标题栏
 */
public class ServerWebViewStepActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private String url, title, share, head;
    private TextView titleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the action bar; the layout's own head row carries the title and buttons.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_content);
        url = getIntent().getStringExtra("result");
        title = getIntent().getStringExtra("name");
        share = getIntent().getStringExtra("share");
        head = getIntent().getStringExtra("head");
        titleTV = (TextView) findViewById(R.id.iv_content_name);
        titleTV.setText(title);
        setTitle(title);
        findViewById(R.id.iv_content_back).setOnClickListener(this);
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        // Any value other than "no", a missing extra included, shows the button; INVISIBLE keeps
        // its space in the bar.
        iv_share.setVisibility("no".equals(share) ? View.INVISIBLE : View.VISIBLE);
        RelativeLayout iv_content_head = (RelativeLayout) findViewById(R.id.iv_content_head);
        // Only "no" removes the head row; GONE frees its space so the page reaches the top.
        iv_content_head.setVisibility("no".equals(head) ? View.GONE : View.VISIBLE);

        webView = (WebView) findViewById(R.id.content_wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The marker must sit after the first character, as it does in the path or query
                // of a full URL; on a match the screen closes and nothing loads.
                if (url.indexOf("IOSOrAndroidToBackPage") > 0) {
                    finish();
                } else {
                    view.loadUrl(url);
                }
                // Returning true marks the URL as handled here, so every load stays in this view.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_content_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_share:
                // Shares the url from the intent, not the page now shown after any navigation.
                SwitchGradePop pop = new SwitchGradePop(this, title, title, url, null);
                pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
