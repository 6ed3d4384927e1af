package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

public interface TimeAbility {
    /**
     * Queries the time elapsed since the system was started.
     *
     * @return returns the elapsed time.
     */
    @QuickMethod
    long getElapsedTime();

    /**
     * Queries the timestamp of the current system.
     *
     * @return returns the current system time.
     */
    @QuickMethod
    long getTime();

    /**
     * Converts the date that complies with a custom format to a timestamp.
     *
     * @param pattern format of timeString
     * @param timeString value to be converted to timestamp
     * @return returns the timestamp that corresponds to the date.
     */
    @QuickMethod
    long string2Timestamp(String pattern, String timeString);

    /**
     * Converts the time that complies with a custom format to a timestamp.
     *
     * @param pattern format of timeString
     * @param timeString value to be converted to timestamp
     * @param timezone timezone of timeString
     * @return returns the timestamp that corresponds to the date.
     */
    @QuickMethod
    long string2Timestamp(String pattern, String timeString, String timezone);

    /**
     * Converts the timestamp of the current system to a date that complies with a custom format.
     *
     * @param pattern format of the output timeString
     * @return returns the timeString formatted according to the custom format.
     */
    @QuickMethod
    String timestamp2String(String pattern);

    /**
     * Converts a timestamp to a date that complies with a custom format.
     *
     * @param pattern format of the output timeString
     * @param timestamp input timestamp
     * @return returns the timeString formatted according to the custom format.
     */
    @QuickMethod
    String timestamp2String(String pattern, long timestamp);

    /**
     * Converts a timestamp to a date that complies with a custom format.
     *
     * @param pattern format of the output timeString
     * @param timestamp input timestamp
     * @param timezone timezone used for formatting
     * @return returns the timeString formatted according to the custom format.
     */
    @QuickMethod
    String timestamp2String(String pattern, long timestamp, String timezone);

    /**
     * Converts a timestamp given as a string to a date.
     *
     * @param pattern format of the output timeString
     * @param timestamp value to be converted
     * @return returns the date converted from the timestamp.
     */
    @QuickMethod
    String timestamp2String(String pattern, String timestamp);
}
