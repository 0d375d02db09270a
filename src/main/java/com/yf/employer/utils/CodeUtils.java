/*
 * Encodes and decodes Base64 with no line breaks. Strings are converted using the platform default
 * charset in both directions.
 */
package com.yf.employer.utils;

import android.util.Base64;

/**
 * 请求参数与返回内容的Base64编解码（NO_WRAP）
 */
public class CodeUtils {

    public static String encodeToString(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    public static String decodeToString(byte[] body) {
        return new String(Base64.decode(body, Base64.NO_WRAP));
    }
}
