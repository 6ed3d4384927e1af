/*
 * Turns a past timestamp in milliseconds into a short relative label using string resources, and
 * falls back to a fixed date pattern for anything twelve hours old or older.
 */
package com.huawei.fastapp.app.navigation;

import android.content.Context;

import com.alibaba.weex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeAgoFormatter {

    private static long ONE_MINUTE_MILLIS = 1 * 60 * 1000;

    private static long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;

    private static long HALF_DAY_MILLIS = 12 * ONE_HOUR_MILLIS;

    /**
     * Formats how long ago the given time was.
     */
    public String formatRelativeTime(Context context, long time) {
        if (context == null) {
            return "";
        }
        String timeStr = "";
        long diff = System.currentTimeMillis() - time;
        // The thresholds are checked in ascending order. A future time gives a negative diff and
        // lands in the first branch.
        if (diff < ONE_MINUTE_MILLIS) {
            timeStr = context.getString(R.string.just_find);
        } else if (diff < ONE_HOUR_MILLIS) {
            // Whole minutes, rounded down: 125,000 ms gives 2, and 2 also selects the plural form.
            int minutes = (int) (diff / (60 * 1000));
            timeStr = context.getResources().getQuantityString(
                    R.plurals.minutes_find, minutes, minutes);
        } else if (diff < HALF_DAY_MILLIS) {
            int hours = (int) (diff / ((long) 60 * 60 * 1000));
            timeStr = context.getResources().getQuantityString(
                    R.plurals.hours_find, hours, hours);
        } else {
            // At twelve hours or more, the label shows month/day and 24-hour time instead of a
            // relative phrase.
            timeStr = new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(new Date(time));
        }
        return timeStr;
    }
}
