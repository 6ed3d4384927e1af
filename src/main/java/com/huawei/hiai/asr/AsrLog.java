package com.huawei.hiai.asr;

import android.util.Log;

/**
 * This class provides functions for printing logs.
 */
public class AsrLog {
    /**
     * This prefix is added to every tag, so the tag "AsrRecognizer" logs as
     * "HCI_ASR_AsrRecognizer".
     */
    private static final String TAG_PREFIX = "HCI_ASR_";
    /**
     * d() returns this when debug output is off, in place of the byte count that Log.d would
     * return.
     */
    private static final int DEFAULT = -1;
    /**
     * The flag is set only once, in the static block below, so debug output is decided when the
     * class loads.
     */
    private static boolean sIsDLogCanPrint = false;

    static {
        // Both debug and beta must hold. The flag is never read again, so a property change only
        // takes effect in a new process.
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            sIsDLogCanPrint = true;
        }
    }

    private AsrLog() {
    }

    /**
     * Prints debug logs if debug logging is enabled.
     *
     *
     * @param tag Log tag
     * @param msg Log information
     * @return Print value
     */
    public static int d(String tag, String msg) {
        if (sIsDLogCanPrint) {
            return Log.d(TAG_PREFIX + tag, msg);
        } else {
            return DEFAULT;
        }
    }

    /**
     * Prints debug logs with exception information if debug logging is enabled.
     *
     *
     * @param tag Log tag
     * @param msg Log information
     * @param tr exception information
     * @return Print value
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (sIsDLogCanPrint) {
            return Log.d(TAG_PREFIX + tag, msg, tr);
        } else {
            return DEFAULT;
        }
    }

    /**
     * Prints error logs.
     *
     *
     * @param tag Log tag
     * @param msg Log information
     * @return Print value
     */
    public static int e(String tag, String msg) {
        return Log.e(TAG_PREFIX + tag, msg);
    }

    /**
     * Exception information is printed.
     *
     *
     * @param tag Log tag
     * @param msg Log information
     * @param tr exception information
     * @return Print value
     */
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Prints information logs.
     *
     *
     * @param tag Log tag
     * @param msg Log information
     * @return Print value
     */
    public static int i(String tag, String msg) {
        return Log.i(TAG_PREFIX + tag, msg);
    }

    /**
     * Exception information is printed.
     *
     *
     * @param tag Log tag
     * @param msg Log information
     * @param tr exception information
     * @return Print value
     */
    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Prints warning logs.
     *
     *
     * @param tag Log tag
     * @param msg Log information
     * @return Print value
     */
    public static int w(String tag, String msg) {
        return Log.w(TAG_PREFIX + tag, msg);
    }

    /**
     * Exception information is printed.
     *
     *
     * @param tag Log tag
     * @param msg Log information
     * @param tr exception information
     * @return Print value
     */
    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Exception information is printed.
     *
     *
     * @param tag Log tag
     * @param tr exception information
     * @return Print value
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, tr);
    }
}
