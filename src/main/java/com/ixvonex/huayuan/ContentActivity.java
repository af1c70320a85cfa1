/*
 * Shows a page given by the launching Intent in a WebView, with its own header bar, an optional
 * share button and custom back handling. onCreate reads the extras, sets header visibility,
 * configures and loads the WebView, and on Android 6.0 and later requests camera and storage
 * permissions needed for uploads through OpenFileWebChromeClient2. The WebViewClient keeps
 * navigation inside the view, closes the screen on a marker URL, hands tel: links to the system,
 * and sets the header title when a page finishes. Activity results are forwarded to the chrome
 * client and to UMShareAPI.
 */
package com.ixvonex.huayuan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonex.huayuan.util.Api;
import com.ixvonex.huayuan.util.OpenFileWebChromeClient2;
import com.ixvonex.huayuan.view.SwitchGradePop;
import com.umeng.socialize.UMShareAPI;

public class ContentActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private String url, title, share, type, stype;
    private Activity activity;
    private TextView titleTV;
    private ImageView iv_share;
    public OpenFileWebChromeClient2 mOpenFileWebChromeClient2;
    private RelativeLayout iv_content_head;
    private String head;
    private SharedPreferences sharedPreferences;
    private int sid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the support action bar because the layout draws its own header with back and share
        // icons.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.show_content);
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mOpenFileWebChromeClient2 = new OpenFileWebChromeClient2(this);
        Api.getIslogin(sharedPreferences);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        share = getIntent().getStringExtra("share");
        head = getIntent().getStringExtra("head");
        type = getIntent().getStringExtra("type");
        // sid defaults to 0 and, together with stype, is only used to build the share link.
        sid = getIntent().getIntExtra("sid",0);
        stype = getIntent().getStringExtra("stype");
        ImageView contentBack = (ImageView) findViewById(R.id.iv_content_back);
        titleTV = (TextView) findViewById(R.id.iv_content_name);
        iv_content_head = (RelativeLayout) findViewById(R.id.iv_content_head);
        contentBack.setOnClickListener(this);
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        if ("no".equals(share)) {
            iv_share.setVisibility(View.INVISIBLE);
            iv_content_head.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
            iv_content_head.setVisibility(View.VISIBLE);
        }
        // Because this runs after the share check, it alone decides header visibility. For example
        // share "no" with no head extra leaves the header visible but the share icon invisible.
        if ("no".equals(head)) {
            iv_content_head.setVisibility(View.GONE);
        } else {
            iv_content_head.setVisibility(View.VISIBLE);
        }
        initWebView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断权限
            int camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            int write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Requests only the permissions still missing, all under request code 222, which
            // onRequestPermissionsResult handles. When both are already granted nothing is asked.
            if (camera != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {

                if (camera != PackageManager.PERMISSION_GRANTED && write != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest
                            .permission
                            .WRITE_EXTERNAL_STORAGE}, 222);
                } else if (camera != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 222);
                } else if (write != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, 222);
                }
            }
        }

    }

    /**
     * Settings apply in call order, so the later setUseWideViewPort(false) is the value in effect.
     * Pages are fetched without the HTTP cache while DOM storage and JavaScript stay enabled.
     */
    public void initWebView() {
        webView = (WebView) findViewById(R.id.content_wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Uses the runtime's http.agent system property as the user agent instead of the WebView's
        // default string.
        settings.setUserAgentString(System.getProperty("http.agent"));
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);
        settings
                .setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.getAllowFileAccess();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.requestFocusFromTouch();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String currenttitle = view.getTitle();
                if (currenttitle != null && !"".equals(currenttitle) && !"关于我们".equals(title)) {
                    titleTV.setText(currenttitle);
                } else if (title != null && !"".equals(title)) {
                    titleTV.setText(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // indexOf > 0 requires the marker to appear after the first character; any such
                // URL closes the screen instead of loading.
                if (url.indexOf("IOSOrAndroidToBackPage") > 0) {
                    activity.finish();
                } else if (url.startsWith("tel:")) {
                    // tel: links go to an ACTION_VIEW intent so the system phone app handles the
                    // number.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    // Every other link is loaded in this same WebView. Returning true below stops
                    // the WebView from also handling the URL itself.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // The chrome client handles file choosing for uploads. Its results come back through
        // onActivityResult.
        webView.setWebChromeClient(mOpenFileWebChromeClient2);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_content_back:
                // A non-empty type extra makes back close the screen at once. Otherwise back first
                // walks the WebView history and closes only when there is none.
                if (type != null && !"".equals(type)) {
                    activity.finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        activity.finish();
                    }
                }
                break;
            case R.id.iv_share:
                // The share link combines stype, the stored userID (0 if absent) and sid. The
                // current header text is passed to SwitchGradePop twice, and the popup is anchored
                // to the bottom of the window.
                String url = "http://h5.community-app.example/webshare/sharecontent.do?EQUIPMENT=1&TYPE="+stype+"&USER_ID="+
                        sharedPreferences.getInt("userID", 0)+"&ID="+sid;
                SwitchGradePop pop = new SwitchGradePop(this,titleTV.getText().toString(),titleTV.getText().toString(),
                        url,null);
                pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is passed to both the file chooser client and the share SDK.
        mOpenFileWebChromeClient2.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 222: {
                // A null result array shows the combined message. Otherwise each denied entry gets
                // its own toast, chosen by its position in the array.
                if (grantResults == null) {
                    Toast.makeText(activity, "很遗憾您把相机和访问SD存储的权限禁用了,您将无法上传图片。", Toast
                            .LENGTH_SHORT)
                            .show();
                } else {
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "很遗憾您把相机的权限禁用了,您将无法上传图片。", Toast
                                .LENGTH_SHORT)
                                .show();
                    }
                    if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "很遗憾您把访问SD存储的权限禁用了,您将无法上传图片。", Toast
                                .LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            }
            default:
                // Request codes other than 222 are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
