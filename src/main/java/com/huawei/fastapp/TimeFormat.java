/*
 * Turns a count of milliseconds into a clock text for media playback.
 */
package com.huawei.fastapp;

import java.util.Locale;

/**
 * Media time texts: "mm:ss", or "h:mm:ss" from one hour on.
 */
public class TimeFormat {
    public static String formatTime(int timeMs) {
        // Negative input counts as zero and any part below a second is dropped, so 3,725,400 ms is
        // 3725 s and gives "1:02:05".
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }
}
