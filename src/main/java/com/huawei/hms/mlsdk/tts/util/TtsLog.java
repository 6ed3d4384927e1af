package com.huawei.hms.mlsdk.tts.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * Util for TTS log
 *
 */
public final class TtsLog {
    /**
     * Not referenced by any method in this class.
     */
    private static final Pattern allowedPattern = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    /**
     * Copies the message into a new string; null or empty input gives an empty string.
     *
     * @param source String
     * @return String
     */
    private static String sanitize(String source) {
        // 512 is only the initial capacity; longer messages are still appended in full.
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(source)) {
            sb.append(source);
        }
        return sb.toString();
    }

    // Debug output is disabled.
    public static void debug(String tag, String msg) {
    }

    /**
     * Null or empty messages are dropped. Every tag gets the "ML_TTS_" prefix, so tag "Utils" logs
     * as "ML_TTS_Utils".
     */
    public static void info(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.i("ML_TTS_" + tag, sanitize(msg));
    }

    public static void warn(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.w("ML_TTS_" + tag, sanitize(msg));
    }

    public static void error(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.e("ML_TTS_" + tag, sanitize(msg));
    }
}
