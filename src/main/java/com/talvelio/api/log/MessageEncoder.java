/*
 * Lazily created singleton that turns a message into URL-safe Base64 of its UTF-8 bytes, with no
 * line wrapping. getInstance is synchronized, so concurrent first calls share one instance.
 */
package com.talvelio.api.log;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 日志编码: UTF-8 的 URL 安全 Base64, 可直接放进表单
 */
class MessageEncoder {

    private static MessageEncoder instance = null;

    static synchronized MessageEncoder getInstance(Context context) {
        if (null == instance) {
            instance = new MessageEncoder();
        }
        return instance;
    }

    String encode(String message) {
        return Base64.encodeToString(message.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
