package com.huawei.appmarket.support.audio;

import java.util.Formatter;
import java.util.Locale;

/**
 * 音频播放时长工具类
 *
 */
public class TimeFormatter {

    /**
     * The same text for a time in milliseconds, with a builder and formatter of its own.
     */
    public static String formatTime(long timeMs) {
        StringBuilder timeBuilder = new StringBuilder();
        return formatTime(timeBuilder, new Formatter(timeBuilder, Locale.getDefault()), timeMs);
    }

    public static String formatTime(StringBuilder timeBuilder, Formatter timeFormatter, long timeMs) {
        // 未设置的时长按0处理
        if (timeMs == -9223372036854775807L) {
            timeMs = 0L;
        }
        // Rounds to the nearest second: 1499 ms gives 1 s and 1500 ms gives 2 s.
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        // Hours fold into minutes, so 3725 s prints as 62:05.
        long minutes = (totalSeconds / 60) % 60 + (totalSeconds / 3600) * 60;
        // Clears the shared builder so the result does not append to the previous text.
        timeBuilder.setLength(0);
        return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
