/*
 * Shows a server-rendered activity list inside a WebView and opens a native detail screen when the
 * page links to one activity. onCreate registers a local broadcast receiver before any view
 * exists. onCreateView reads city, district and user ids from the "user" preferences, configures
 * the WebView, and loads a list URL built from them. Every link click is intercepted: a URL
 * containing the detail path and an "&ID=" parameter starts ContentActivity with the URL, a
 * numeric sid and stype "1", and every other click is dropped. The list reloads when the fragment
 * is shown again and is rebuilt from preferences when the edit-success broadcast arrives.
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

import com.ixvonex.huayuan.ContentActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.util.Api;

public class ActivityFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView and reused by onHiddenChanged, onClick and the broadcast receiver.
     */
    private WebView webView;
    private Activity activity;
    /**
     * Overwritten on each intercepted detail link and used only to hand to startActivity.
     */
    private Intent intent;
    private boolean isBack = false;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so that onCreateView and the WebView callbacks can reach the host activity.
        activity = getActivity();
        // Registering in onCreate pairs with the unregister in onDestroy, so the receiver lives
        // for the whole fragment lifetime, not just while the view exists.
        initBroadcastReciver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These preferences supply cityId, districtId and userID, and each missing key falls back
        // to 0 in the URLs below.
        sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        boolean isLgoin = Api.getIslogin(sharedPreferences);

        View viewActivity = inflater.inflate(R.layout.activity_list, null);

        ((ImageView) viewActivity.findViewById(R.id.iv_activity_back)).setVisibility(View.INVISIBLE);

        webView = (WebView) viewActivity.findViewById(R.id.activity_list_wv);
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
                String urlStartStr = "/webactivity/webfindbyid";
                // Only links containing the detail path become a native screen.
                if(url.contains(urlStartStr)){
                    String idStartStr = "&ID=";
                    int idstart = url.indexOf(idStartStr);
                    if(idstart>0){
                     // Takes everything after "&ID=" as the id: for ...webfindbyid?X=1&ID=42,
                     // idstart points at '&', idstart+4 lands on '4', and sid is "42".
                     String sid = url.substring(idstart+4, url.length());
                        intent = new Intent(activity, ContentActivity.class);
                        intent.putExtra("url", url);
                        try{

                            // If sid is not a plain integer, such as "42&x=1" or an empty string,
                            // parseInt throws and sid falls back to 0.
                            intent.putExtra("sid", Integer.parseInt(sid));
                        }catch (Exception ex){
                            intent.putExtra("sid", 0);
                        }

                        // stype is "1" here and "0" in NewsFragment's matching handler.
                        intent.putExtra("stype", "1");
                        startActivity(intent);
                    }else{
                        // Reached when the detail path matches but no "&ID=" follows position 0.
                        Toast.makeText(activity, "未找到此活动.", Toast.LENGTH_SHORT).show();
                    }

                }

                // Always true, so the WebView never navigates on its own, including for links
                // outside the detail path.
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
        // With cityId 3, districtId 12 and no userID, this loads
        // list.do?CITY_ID=3&DISTRICT_ID=12&USER_ID=0; the broadcast receiver rebuilds the same
        // URL.
        webView.loadUrl("http://h5.portal.example/webactivity/list.do?CITY_ID=" + sharedPreferences.getInt("cityId", 0) + "&DISTRICT_ID=" + sharedPreferences.getInt("districtId", 0) + "&USER_ID=" + sharedPreferences.getInt("userID",0));

        return viewActivity;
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
            // reload repeats the current URL without rebuilding it, so changed preference ids only
            // take effect after the broadcast or a new view.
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
     * Listens only for the edit-success action, through the app-local broadcast manager rather
     * than system-wide broadcasts.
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
            // The filter already limits the action, so this check only guards against a null or
            // empty action.
            if (!TextUtils.isEmpty(action) && action.equals("com.ixvonex.huayuan.news_edite_success")) {
                // Rebuilds the list URL from current preferences, unlike the reload in
                // onHiddenChanged, so a changed city, district or user is picked up here.
                webView.loadUrl("http://h5.portal.example/webactivity/list.do?CITY_ID=" + sharedPreferences.getInt("cityId", 0) + "&DISTRICT_ID=" + sharedPreferences.getInt("districtId",0) + "&USER_ID=" + sharedPreferences.getInt("userID",0));
            }
        }
    };
}
