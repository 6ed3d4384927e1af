package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * String checks and encodings shared by the framework and app code.
 */
public final class StringCheckUtils {
    private StringCheckUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(first, second);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * URL-encodes text as UTF-8; null gives "".
     */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encode(String text) {
        return urlEncode(text);
    }

    /**
     * Unifies line breaks to "\n" and trims the text; null stays null.
     */
    public static String normalizeText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    /**
     * True when the text parses as JSON (object or array).
     */
    public static boolean isJson(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            JSON.parse(text);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isJsonObject(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            return JSON.parse(text) instanceof JSONObject;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
