/*
 * Turns a timestamp into a relative label: just now for under a minute, whole minutes, whole
 * hours, or an absolute MM/dd HH:mm date.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeAgoFormatter {
    private static long MINUTE_THRESHOLD = 60000;
    private static long HOUR_THRESHOLD = 3600000;
    /**
     * 43200000 ms is 12 hours, so hour labels run from 1 to 11 before the output switches to a
     * date.
     */
    private static long DAY_THRESHOLD = 43200000;

    public String formatRelativeTime(Context context, long timestamp) {
        if (context == null) {
            return "";
        }
        // A future timestamp gives a negative elapsed time and lands in the first branch.
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed < MINUTE_THRESHOLD) {
            return context.getString(com.alibaba.weex.R.string.just_find);
        }
        if (elapsed < HOUR_THRESHOLD) {
            int minutes = (int) (elapsed / 60000);
            return context.getResources().getQuantityString(com.alibaba.weex.R.plurals.minutes_find, minutes, Integer.valueOf(minutes));
        } else if (elapsed < DAY_THRESHOLD) {
            int hours = (int) (elapsed / 3600000);
            return context.getResources().getQuantityString(com.alibaba.weex.R.plurals.hours_find, hours, Integer.valueOf(hours));
        } else {
            return new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(new Date(timestamp));
        }
    }
}
