/*
 * Declares static hooks for reporting card download and preload times, a result code and a URL.
 */
package com.huawei.fastapp;

import android.content.Context;

public class CardReporter {
    /**
     * The body is empty, so a call has no effect.
     */
    public static void reportDownload(Context context, long startTime, long endTime, int code, String url) {
    }

    public static void reportPreload(Context context, long startTime, long endTime, int code, String url) {
    }

}
