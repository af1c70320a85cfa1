/*
 * Thin wrappers over android.util.Log at debug and info level, tagged LLingSDK unless a tag is
 * passed.
 */
package com.talvelio.api.lling.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtils {

    private static final String TAG = "LLingSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
