package com.huawei.fastapp.quickcard.ability.impl;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * url codec class
 */
public class UriCodecUtils {
    /**
     * Pass as allow to encode to leave these reserved characters unescaped.
     */
    public static final String RESERVED_CHARS = "#$&+,/:;=?@";

    /**
     * The decoding method is implemented, and the incoming character is decoded into a string.
     *
     * @param str includes character information to be decoded
     * @return String decoded string
     */
    public static String decode(String str) {
        // Null or empty input gives "", never null.
        return TextUtils.isEmpty(str) ? "" : Uri.decode(str);
    }

    /**
     * The encoding method is implemented, and the incoming character is encoded into a string.
     *
     * @param s to be encoded
     * @param allow characters that are not encoded
     * @return String encoded feedback string
     */
    public static String encode(String s, @Nullable String allow) {
        // Null or empty input gives "" without calling Uri.encode.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return Uri.encode(s, allow);
    }
}
