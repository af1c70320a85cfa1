package com.talvelio.api.lling.utils;

import android.text.TextUtils;

/**
 * 开门密钥和设备应答的校验
 */
public class SecurityUtils {

    /**
     * 设备密钥是十六进制串, 发给设备的是它的字节。不是十六进制时返回 null。
     */
    public static byte[] encodeKey(String key) {
        // Each byte needs two hex digits, so an empty or odd-length key fails at once.
        if (TextUtils.isEmpty(key) || key.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[key.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(key.charAt(2 * i), 16);
            int low = Character.digit(key.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // Example: "0a1B" yields {0x0a, 0x1b}; a non-hex character such as 'g' makes
            // Character.digit return -1, and the method returns null.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /**
     * 设备开门后应答它的校验码, 应答里带有校验码才算开门成功。
     */
    public static boolean verify(String verifyCode, byte[] reply) {
        // The reply is decoded with the platform default charset and only needs to contain the
        // code, not equal it.
        return !TextUtils.isEmpty(verifyCode) && null != reply && new String(reply).contains(verifyCode);
    }
}
