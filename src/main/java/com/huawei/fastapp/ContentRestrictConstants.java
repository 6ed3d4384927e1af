package com.huawei.fastapp;

/**
 * Content restriction constants.
 */
public interface ContentRestrictConstants {
    /**
     * Action for content restrictions.
     */
    String ACTION_ACCESS_RESTRICTIONS =
            "com.huawei.appmarket.intent.action.ACCESS_RESTRICTIONS";

    /**
     * Key of client name.
     */
    String EXTRA_CLIENT_NAME = "content_restrict_client_name";

    /**
     * Key of client package name.
     */
    String EXTRA_CLIENT_PACKAGE = "content_restrict_client_package";

    /**
     * Key of first change level.
     */
    String EXTRA_FIRST_CHANGE_LEVEL =
            "content_restrict_first_change_level";

    /**
     * Key of local replace level.
     */
    String EXTRA_LOCAL_REPLACE_LEVEL =
            "content_restrict_local_replace_level";

    /**
     * Key of child mode.
     */
    String EXTRA_CHILD_MODE =
            "content_restrict_child_mode";

    /**
     * Child mode is ON.
     */
    int STATE_ON = 1;

    /**
     * Child mode is OFF.
     */
    int STATE_OFF = 0;

    /**
     * One week in milliseconds.
     */
    long ONE_WEEK_MILLIS =
            24 * 60 * 60 * 1000 * 7;

    /**
     * Timeout in milliseconds.
     */
    int TIMEOUT_MS = 3000;

    /**
     * Log tag prefixes.
     */
    interface LogPrefixes {

        /**
         * Like every field in this interface, implicitly public static final. ONE_WEEK_MILLIS
         * above is multiplied in int arithmetic: 604,800,000 stays below Integer.MAX_VALUE, so it
         * does not overflow before widening.
         */
        String PREFIX = "[global] ";
    }
}
