/*
 * Stand-in for the JPush push SDK (a push service, not rebuilt here): gives the device a
 * registration id derived from its Android id, and takes the lifecycle reports.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "jpush-" + (androidId == null ? context.getPackageName().hashCode() : androidId);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
