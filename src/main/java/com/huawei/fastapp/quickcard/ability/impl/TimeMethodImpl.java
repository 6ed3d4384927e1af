package com.huawei.fastapp.quickcard.ability.impl;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeMethodImpl {
    private static final String LOG_TAG = "TimeMethodImpl";

    private static final long INVALID_TIMESTAMP = -1;

    private static final String EMPTY_STRING = "";

    /**
     * Only the starting pattern. parse and format apply their own pattern before every use.
     */
    private static final String DEFAULT_PATTERN = "yyyy";

    private Locale locale;

    /**
     * One formatter per thread, because SimpleDateFormat is not thread-safe and each call rewrites
     * its pattern and zone. A shared instance would mix concurrent calls.
     */
    private final ThreadLocal<SimpleDateFormat> dateFormats;

    public TimeMethodImpl(Locale locale) {
        this.locale = locale;

        dateFormats = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(DEFAULT_PATTERN, TimeMethodImpl.this.locale);
            }
        };
    }

    private SimpleDateFormat getDateFormat() {
        SimpleDateFormat df = dateFormats.get();
        if (df == null) {
            df = new SimpleDateFormat(DEFAULT_PATTERN, locale);
            dateFormats.set(df);
        }
        return df;
    }

    /**
     * Create a TimeZone.
     *
     * @param timezone timezone from application.
     *            <p>
     *            Returns the default timezone if the timezone is empty. Otherwise uses the timezone from application.
     */
    private static TimeZone resolveTimeZone(@Nullable String timezone) {
        // Null and "" both fall back to the device default zone. TimeZone.getTimeZone returns GMT
        // for an unrecognised ID, so a misspelled zone is not reported.
        if (TextUtils.isEmpty(timezone)) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(timezone);
    }

    /**
     * Parse the string to timestamp by the pattern and timezone.
     *
     * @param pattern patten must not be null,must be {@code DateFormat} Supported.
     * @param timeString dateString should has the same patten.
     * @param timezone     timezone from application.
     * @return timestamp long
     *            <p>
     *            If parse failed, return -1
     */
    public long parseTimestamp(String pattern, String timeString,
            @Nullable String timezone) {
        if (TextUtils.isEmpty(pattern)) {
            FastLogUtils.print2Ide(Log.ERROR, "please input a pattern supported");
            return INVALID_TIMESTAMP;
        }
        SimpleDateFormat dateFormat = getDateFormat();
        // Set on every call, because the reused formatter keeps the zone from the previous call.
        dateFormat.setTimeZone(resolveTimeZone(timezone));
        String errorInfo;
        try {
            // An invalid pattern throws IllegalArgumentException here, which is caught below and
            // turned into -1.
            dateFormat.applyPattern(pattern);
            // Parsing starts at the beginning, and any text after the match is ignored.
            // ParseException is thrown only when the start does not match.
            Date date = dateFormat.parse(timeString);
            return date != null ? date.getTime() : INVALID_TIMESTAMP;
        } catch (IllegalArgumentException e) {
            errorInfo = "string2Timestamp failed: " + e.getMessage();
            FastLogUtils.e(LOG_TAG, errorInfo);
        } catch (ParseException pe) {
            FastLogUtils.e(LOG_TAG, timeString + " cannot be parsed");
            errorInfo = timeString + " cannot be parsed";
        }
        FastLogUtils.print2Ide(Log.ERROR, errorInfo);
        return INVALID_TIMESTAMP;
    }

    /**
     * Format the timestamp to a string by pattern and timezone.
     *
     * @param pattern pattern used for formatting
     * @param timestamp to be format to date string.
     * @param timeZone     timezone from card or application.
     * @return formatted date string
     *            <p>
     *            If the pattern is empty, return an empty string; if formatting failed, return the pattern
     */
    public String formatTimestamp(@NonNull String pattern, long timestamp,
            @Nullable String timeZone) {
        if (TextUtils.isEmpty(pattern)) {
            FastLogUtils.print2Ide(Log.ERROR, "please input a pattern supported");
            return EMPTY_STRING;
        }
        SimpleDateFormat sdf = getDateFormat();
        sdf.setTimeZone(resolveTimeZone(timeZone));
        String errorInfo;
        try {
            sdf.applyPattern(pattern);
            // The long is boxed, and DateFormat.format reads a Number as epoch milliseconds shown
            // in the zone set above.
            return sdf.format(timestamp);
        } catch (IllegalArgumentException e) {
            errorInfo = "timestamp2String failed: " + e.getMessage();
            FastLogUtils.e(LOG_TAG, errorInfo);
        }
        FastLogUtils.print2Ide(Log.ERROR, errorInfo);
        // For an invalid pattern, the pattern text itself is returned instead of a date.
        return pattern;
    }

    /**
     * Set locale.
     *
     * @param locale locale
     */
    public void setLocale(Locale locale) {
        // An equal locale keeps the existing formatter. Otherwise only the calling thread's
        // formatter is replaced.
        if (!this.locale.equals(locale)) {
            this.locale = locale;
            dateFormats.set(new SimpleDateFormat(DEFAULT_PATTERN, locale));
        }
    }
}
