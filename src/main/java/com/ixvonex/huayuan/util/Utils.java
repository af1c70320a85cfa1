/*
 * Stateless helpers; each method reads only its arguments, build constants, system services or the
 * application instance.
 */
package com.ixvonex.huayuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.ixvonex.huayuan.BuildConfig;
import com.ixvonex.huayuan.application.HuayuanApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 类描述      ： 常用工具方法
 */
public final class Utils {
    /* 1 开头的 11 位手机号 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private Utils() {
    }

    public static void showToast(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void showToastTimeout(Context context) {
        showToast(context, "连接超时");
    }

    /* 是否有可用网络 */
    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A null manager, no active network, or a network that is not connected all count as
        // offline.
        return info != null && info.isConnected();
    }

    public static boolean isMobileNumber(String mobile) {
        // Eleven digits, a 1 and then 3-9: 13812345678 passes, while 12812345678 and 1381234567
        // fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /* 缓存目录，以 "/" 结尾 */
    public static String getCacheDirPath() {
        // Requires the application instance to exist; the trailing slash lets callers append a
        // file name directly.
        return HuayuanApplication.getApplicationInstance().getCacheDir().getAbsolutePath() + "/";
    }

    public static String getCurDateTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
