/*
 * Shows a web page in a WebView for a logged-in user, with a native title bar and back button.
 * onCreate reads the "url", "title" and "head" extras, then either loads the URL at once or first
 * resolves it through a JSON request, and asks for camera and storage permissions. initWebView
 * sets up the WebView and a WebViewClient that sends intercepted links to ContentActivity, the
 * dialer or back to the caller. The shared OpenFileWebChromeClient2 handles file uploads and
 * receives activity results. webView stays null until initWebView runs, which may only happen
 * after the network response arrives.
 */
package com.ixvonex.huayuan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvonex.huayuan.bean.ServicesWuYeBean;
import com.ixvonex.huayuan.bean.WygjBean;
import com.ixvonex.huayuan.util.Api;
import com.ixvonex.huayuan.util.OpenFileWebChromeClient2;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ServicesChildActivity extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    public OpenFileWebChromeClient2 mOpenFileWebChromeClient2;
    /**
     * One HttpUtils instance serves both the JSON URL lookup in onCreate and the sign-in POST in
     * the link handler.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private WebView webView;
    private String homeUrl;
    private String title;
    /**
     * onCreate overwrites this default with the "head" extra. When that extra is absent it becomes
     * null, and since "no".equals(null) is false, the header stays visible.
     */
    private String head = "yes";
    RelativeLayout servicesChildHead;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.services_child);
        // The "user" preferences hold the login state and "userName", which the link handler uses
        // to fill empty phone= parameters.
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        servicesChildHead = (RelativeLayout) findViewById(R.id.iv_services_child_head);
        // Created before any WebView setup so that initWebView and onActivityResult share this one
        // instance.
        mOpenFileWebChromeClient2 = new OpenFileWebChromeClient2(this);
        boolean islogin = Api.getIslogin(sharedPreferences);
        if (!islogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        homeUrl = getIntent().getStringExtra("url");
        ImageView servicesChildBack = (ImageView) findViewById(R.id.iv_services_child_back);
        servicesChildBack.setOnClickListener(this);
        TextView servicesChildName = (TextView) findViewById(R.id.iv_services_child_name);
        title = getIntent().getStringExtra("title");
        if (!"".equals(title)) {
            servicesChildName.setText(title);
        }
        head = getIntent().getStringExtra("head");
        // With head "no", the "url" extra is fetched as JSON and its data field becomes the page
        // URL. If the request fails, no page is loaded and a timeout message is shown.
        if ("no".equals(head)) {
            servicesChildHead.setVisibility(View.GONE);
            httpUtils.send(HttpRequest.HttpMethod.GET, homeUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ServicesWuYeBean wuYeBean = new Gson().fromJson(responseInfo.result, ServicesWuYeBean.class);
                    // homeUrl is replaced here so that initWebView loads the resolved page address
                    // instead of the JSON endpoint.
                    homeUrl = wuYeBean.data;
                    initWebView();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.showToastTimeout(activity);
                }
            });
        } else {
            servicesChildHead.setVisibility(View.VISIBLE);
            initWebView();
        }

        //获取相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck_Camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            int permissionCheck_sd_write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only the missing permissions are requested: both, camera alone or storage alone.
            // Every case uses request code 222, which onRequestPermissionsResult handles.
            if (permissionCheck_Camera != PackageManager.PERMISSION_GRANTED && permissionCheck_sd_write != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        222);
            } else if (permissionCheck_Camera != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        222);
            } else if (permissionCheck_sd_write != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        222);
            }
        }
    }
    /**
     * Held in a field because the asynchronous POST callback reads it when the response arrives,
     * so it uses whichever Intent the field holds at that moment.
     */
    private Intent intent_yyyzy;
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView = (WebView) findViewById(R.id.services_child_wv);
        WebSettings settings = webView.getSettings();
        // 启用JS功能
        settings.setJavaScriptEnabled(true);
        // No cache, so each load fetches from the network instead of reusing cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The user agent becomes the platform's http.agent system property instead of the WebView
        // default.
        settings.setUserAgentString(System.getProperty("http.agent"));
        // 开启应用程序缓存功能
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // This later call overrides the earlier setUseWideViewPort(true), so wide viewport ends up
        // disabled.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.getAllowFileAccess();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Gives the WebView focus so fields inside the page can take touch and keyboard input.
        webView.requestFocusFromTouch();
        // 处理http请求
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.indexOf("app.inspection.example")>0){
                    Intent intent_ydyf=new Intent(ServicesChildActivity.this,ContentActivity.class);
                    intent_ydyf.putExtra("title","移动验房");
                    intent_ydyf.putExtra("head","no");
                    intent_ydyf.putExtra("share","no");
                    intent_ydyf.putExtra("url",url);
                    startActivity(intent_ydyf);
                }else if ("一悦一知音".equals(title)) {
                    intent_yyyzy = new Intent(ServicesChildActivity.this, ContentActivity.class);
                    if (url.indexOf("webtoken/gosignWY.do") > 0) {
                        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                WygjBean wygjBean = new Gson().fromJson(responseInfo.result, WygjBean.class);
                                // Only code "0" counts as success. A null result shows nothing,
                                // and any other code shows the server's error text.
                                if (wygjBean == null || !"0".equals(wygjBean.code)) {
                                    if (wygjBean != null) {
                                        Utils.showToast(ServicesChildActivity.this, wygjBean.error);
                                    }
                                } else {
                                    switch (wygjBean.code) {
                                        case "0":
                                            intent_yyyzy.putExtra("title", "物业管家");
                                            intent_yyyzy.putExtra("head", "no");
                                            intent_yyyzy.putExtra("share", "no");
                                            intent_yyyzy.putExtra("type", "0");
                                            intent_yyyzy.putExtra("url", wygjBean.data);
                                            startActivity(intent_yyyzy);
                                            break;
                                        default:
                                            Utils.showToast(ServicesChildActivity.this, wygjBean.error);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                Utils.showToastTimeout(ServicesChildActivity.this);
                            }
                        });
                    } else if (url.indexOf("phone=") > 0 && url.indexOf("TYPE=") > 0) {
                        // An empty phone value is filled from the stored user name; for
                        // "...?phone=&TYPE=2" and user name "abc" this gives
                        // "...?phone=abc&TYPE=2". replace changes every "phone=" in the URL.
                        if (url.indexOf("phone=&") > 0) {
                            url = url.replace("phone=", "phone=" + sharedPreferences.getString("userName", ""));
                        }
                        intent_yyyzy.putExtra("title", "");
                        intent_yyyzy.putExtra("share", "no");
                        intent_yyyzy.putExtra("url", url);
                        startActivity(intent_yyyzy);
                    } else if (url.indexOf("/webnews/") > 0) {
                        intent_yyyzy.putExtra("title", "");
                        intent_yyyzy.putExtra("head", "yes");
                        intent_yyyzy.putExtra("share", "yes");
                        intent_yyyzy.putExtra("stype","0");
                        intent_yyyzy.putExtra("url", url);
                        startActivity(intent_yyyzy);
                    } else {
                        intent_yyyzy.putExtra("title", "");
                        intent_yyyzy.putExtra("head", "yes");
                        intent_yyyzy.putExtra("share", "no");
                        intent_yyyzy.putExtra("url", url);
                        startActivity(intent_yyyzy);
                    }
                } else if (url.indexOf("IOSOrAndroidToBackPage") > 0) {
                    finish();
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    // All other links load inside this same WebView, which adds them to the
                    // history the back button walks.
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own; each URL goes
                // through one of the branches above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }
        });
        // 设置WebChromeClient上传图片的处理
        webView.setWebChromeClient(mOpenFileWebChromeClient2);
        // 装载数据源
        webView.loadUrl(homeUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_services_child_back:
                // The back button first steps back through the WebView's history and closes the
                // activity only when no history is left.
                if (webView.canGoBack()) {
                    webView.goBack();// 返回上一页面
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets OpenFileWebChromeClient2 hand the picked or captured file
        // back to the page's upload request.
        mOpenFileWebChromeClient2.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222:
                if (grantResults != null) {
                    // Result indexes follow the order of the permissions in the request. The
                    // two-permission request puts camera at 0 and storage at 1, so each index is
                    // checked separately.
                    if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                        // Permission Denied
                        Toast.makeText(activity, "很遗憾您把相机的权限禁用了,您将无法上传图片。", Toast.LENGTH_SHORT).show();
                    }
                    if (grantResults.length>1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        // Permission Denied
                        Toast.makeText(activity, "很遗憾您把访问SD存储的权限禁用了,您将无法上传图片。", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    // Permission Denied
                    Toast.makeText(activity, "很遗憾您把相机和访问SD存储的权限禁用了,您将无法上传图片。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Request codes other than 222 are handled by the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
