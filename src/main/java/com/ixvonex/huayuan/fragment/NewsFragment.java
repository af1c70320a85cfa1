/*
 * Shows a server-rendered news list in a WebView and turns taps on a news preview link into a
 * native detail screen. onCreate registers a local receiver for the edit-success action.
 * onCreateView reads cityId and districtId from the "user" preferences, configures the WebView,
 * and loads the list for that city and district. Every link is intercepted: a URL containing the
 * preview path and a "?ID=" query starts NewsContentActivity with the URL, a numeric sid and stype
 * "0", and nothing else navigates. Showing the fragment again reloads the current page, while the
 * broadcast rebuilds the list URL from preferences.
 */
package com.ixvonex.huayuan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvonex.huayuan.NewsContentActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.util.Api;

public class NewsFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView and reused by onHiddenChanged, onClick and the broadcast receiver.
     */
    private WebView webView;
    /**
     * Root view returned from onCreateView, and read only there.
     */
    private View view;
    private Activity activity;
    private Intent intent;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so that onCreateView and the WebView callbacks can reach the host activity.
        activity = getActivity();
        // Registering in onCreate pairs with the unregister in onDestroy, so the receiver outlives
        // any single view.
        initBroadcastReciver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These preferences supply cityId and districtId, and each missing key falls back to 0 in
        // the list URL.
        sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);

        boolean isLgoin = Api.getIslogin(sharedPreferences);

        view = inflater.inflate(R.layout.news_list, null);

        ((ImageView) view.findViewById(R.id.iv_news_back)).setVisibility(View.INVISIBLE);

        webView = (WebView) view.findViewById(R.id.news_list_wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 网页缓存模式
        settings.setUserAgentString(System.getProperty("http.agent")); // 设置客户端key，给服务器判断
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true); // 设置开启DOM存储功能
        settings.setUseWideViewPort(true); // 将图片调整的适合WebView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至全屏
        settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setSupportMultipleWindows(true); // 支持多窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置是否允许脚本JS进行
        // This later call overrides the setUseWideViewPort(true) above, so the wide viewport ends
        // up disabled.
        settings.setUseWideViewPort(false); // 关闭宽视频口支持
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
        settings.getAllowFileAccess();// 是否允许访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Intercepts every link the page tries to open, so the WebView itself stays on the list
        // page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String urlStartStr = "/webnews/yulan";
                // Only links containing the preview path become a native screen.
                if(url.contains(urlStartStr)){
                    String idStartStr = "?ID=";
                    int idstart = url.indexOf(idStartStr);
                    if(idstart>0){
                     // For ...webnews/yulan?ID=7, idstart is the index of '?', idstart+4 skips
                     // "?ID=", and sid is "7"; an ID given after '&' is not matched and leads to
                     // the toast.
                     String sid = url.substring(idstart+4, url.length());
                        intent = new Intent(activity, NewsContentActivity.class);
                        intent.putExtra("url", url);
                        try{

                            // A non-numeric tail such as "7&x=1" makes parseInt throw, so sid
                            // falls back to 0.
                            intent.putExtra("sid", Integer.parseInt(sid));
                        }catch (Exception ex){
                            intent.putExtra("sid", 0);
                        }

                        // stype is "0" here and "1" in ActivityFragment's matching handler.
                        intent.putExtra("stype", "0");
                        startActivity(intent);
                    }else{
                        Toast.makeText(activity, "未找到此活动.", Toast.LENGTH_SHORT).show();
                    }
                }

                // Always true, so the WebView never follows a link by itself, matching or not.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Unlike the activity list, this URL carries no USER_ID; cityId 3 with no districtId gives
        // CITY_ID=3&DISTRICT_ID=0.
        webView.loadUrl("http://h5.portal.example/webnews/list.do?CITY_ID=" + sharedPreferences.getInt("cityId", 0) + "&DISTRICT_ID=" + sharedPreferences.getInt("districtId",0));
        return view;
    }

    /**
     * 当前Fragment是否显示，切换时刷新
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // reload repeats the current URL, so changed city or district ids only apply after the
            // broadcast or a new view.
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_back:
                // Goes back only when history exists, so a click on the first page does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();//返回上一页面
                }
                break;
        }
    }
    /**
     * Listens only for the edit-success action, through the app-local broadcast manager.
     */
    private  void initBroadcastReciver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixvonex.huayuan.news_edite_success");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that onCreate registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }
    /**
     * Created as a field initializer, so it exists before onCreate registers it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the reload once the fragment is detached or its activity is finishing.
            if (getActivity() == null || getActivity().isFinishing()) return;
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("com.ixvonex.huayuan.news_edite_success")) {
                // Rebuilds the list URL from current preferences rather than reloading, so a
                // changed city or district is picked up.
                webView.loadUrl("http://h5.portal.example/webnews/list.do?CITY_ID=" + sharedPreferences.getInt("cityId", 0) + "&DISTRICT_ID=" + sharedPreferences.getInt("districtId",0));
            }
        }
    };
}
