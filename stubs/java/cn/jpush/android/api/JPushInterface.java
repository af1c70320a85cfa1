/*
 * Stand-in for the JPush push SDK (a push service, not rebuilt here): once init has run, gives the
 * device a registration id derived from its Android id (an empty one before, as the SDK does until
 * it has registered), and takes the lifecycle reports.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {
    private static volatile boolean initialised;

    public static void init(Context context) {
        initialised = true;
    }

    public static String getRegistrationID(Context context) {
        if (!initialised) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "jpush-" + (androidId == null ? context.getPackageName().hashCode() : androidId);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
