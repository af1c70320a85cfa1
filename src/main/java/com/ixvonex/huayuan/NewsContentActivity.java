/*
 * Shows a news or activity item in a WebView and lets the user share it. The intent supplies the
 * url, a fallback title, the item id sid and its type stype. The title bar shows the extra title
 * until the loaded page reports a non-empty title of its own. Back walks the WebView history
 * before closing, and share builds a link from stype, the saved userID and sid, then opens
 * SwitchGradePop with it.
 */
package com.ixvonex.huayuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvonex.huayuan.util.Api;
import com.ixvonex.huayuan.view.SwitchGradePop;
import com.umeng.socialize.UMShareAPI;

/**
 * 资讯详情页：WebView 显示 url，返回键和分享键；分享链接由 sid（内容 id）和 stype（0 资讯，1 活动）拼成
 */
public class NewsContentActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleTV;
    private String url, title, stype;
    private int sid;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.news_content);
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Defaults to 0 when the extra is missing, and that 0 then goes into the share link.
        sid = getIntent().getIntExtra("sid", 0);
        stype = getIntent().getStringExtra("stype");

        titleTV = (TextView) findViewById(R.id.tv_news_content_title);
        // An empty or missing title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        findViewById(R.id.iv_news_content_back).setOnClickListener(this);
        findViewById(R.id.iv_news_content_share).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.news_content_wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load goes to the network, so content changed on the server shows on the next open.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // SINGLE_COLUMN fits the page content to the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 网页有标题时显示网页标题
                if (!TextUtils.isEmpty(view.getTitle())) {
                    titleTV.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_news_content_back:
                if (webView.canGoBack()) {
                    webView.goBack();//返回上一页面
                } else {
                    finish();
                }
                break;
            case R.id.iv_news_content_share:
                // Example: stype "1", saved userID 12 and sid 5 give USER_SHARE +
                // "?EQUIPMENT=1&TYPE=1&USER_ID=12&ID=5".
                String shareUrl = Api.USER_SHARE + "?EQUIPMENT=1&TYPE=" + stype + "&USER_ID="
                        + sharedPreferences.getInt("userID", 0) + "&ID=" + sid;
                // Passes the title now on screen, which may be the page's own title set in
                // onPageFinished, twice to the share popup.
                SwitchGradePop pop = new SwitchGradePop(this, titleTV.getText().toString(),
                        titleTV.getText().toString(), shareUrl, null);
                pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results go on to the share SDK so its callback runs.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
