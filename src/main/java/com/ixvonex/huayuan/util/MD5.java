/*
 * Hashes a byte array with MD5 and renders the 16-byte digest as 32 lowercase hex characters, or
 * returns null if the runtime has no MD5.
 */
package com.ixvonex.huayuan.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类描述      ： MD5 摘要，返回小写十六进制字符串
 */
public final class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xf
                // is 10, giving 'a'.
                chars[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                chars[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
