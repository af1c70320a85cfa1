/*
 * Shows one screen whose button hands off to a separate companion app, and whose back icon closes
 * the screen. If the app is not installed, the button opens that app's download page in a browser
 * instead. Before either launch, it fills a HomeRequest from the stored phone number, the value
 * passed in, and a fixed type of "1".
 */
package com.ixvonex.huayuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvonex.huayuan.request.HomeRequest;
import com.ixvonex.huayuan.request.WebViewRequest;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.HttpUtils;

public class SmartHomeActivity extends BaseActivity {
    private Button bt_home;
    private String type;
    private HttpUtils httpUtils = new HttpUtils();
    private HomeRequest homerequest;
    private WebViewRequest request;
    private SharedPreferences sharedPreferences;
    private String mobilePhone;
    private PackageManager packageManager;
    private Intent intent;
    private ImageView iv_back;
    private String applyNo;

    /**
     * Package of the companion app; getStartView uses it to look up a launch intent.
     */
    final String WATCH_APP_PKG = "com.jd.smart";
    /**
     * Page opened with ACTION_VIEW when that package has no launch intent.
     */
    final String WATCH_APP_DOWNLOAD_URL = "http://devsmart.jd.com/app/webDownloadAndroid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home);
        bt_home = (Button) findViewById(R.id.bt_home);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        applyNo = getIntent().getStringExtra("applyNo");
        // The button passes this "type" extra to getStartView as homeApplyNo; applyNo itself is
        // not read again in this class.
        type = getIntent().getStringExtra("type");
        bt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStartView(WATCH_APP_PKG, WATCH_APP_DOWNLOAD_URL, type);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity, and that null picks the download-page branch.
     */
    private void getStartView(String packageName, String url, String homeApplyNo) {
        packageManager = getPackageManager();
        intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // App not installed: open the download page instead
            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            getHomeRequest(homeApplyNo, "1");
            startActivity(intent);
        } else {
            // NEW_TASK opens the other app in its own task rather than on top of this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getHomeRequest(homeApplyNo, "1");
            startActivity(intent);
        }
    }

    private void getHomeRequest(String homeApplyNo, String type) {//家庭申请的流程
        // The "user" preferences are written elsewhere; an empty string stands in when no phone
        // number has been stored yet.
        String mobilePhone = sharedPreferences.getString("mobilePhone", "");
        homerequest = new HomeRequest();
        homerequest.mobilePhone = mobilePhone;
        homerequest.homeApplyNo = homeApplyNo;
        homerequest.type = type;
        if (Utils.checkNet(this)) {
        }
    }
}
