package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The class provides the log service capability and can be used in the
 * following scenarios: 1. If different log printing policies are required in
 * the product. 2. Customize the log tag prefix with
 * {@link #setTagPrefix(String)}. 3. You may need to compile multiple interfaces
 * to output logs to the console, file, and other modules on the SDK.
 * <p>
 * {@link #debug(String, String)}, {@link #debug(String, String, Throwable)},
 * {@link #info(String, String)}, {@link #info(String, String, Throwable)},
 * {@link #warn(String, String)}, {@link #warn(String, String, Throwable)},
 * {@link #error(String, String)}, {@link #error(String, String, Throwable)},
 * {@link #verbose(String, String)}, {@link #verbose(String, String, Throwable)}: output the
 * log information. You can specify the tag, message, and throwable information
 * to output the detailed log exception information.
 * <p>
 * {@link #addLogger(LogCallback)}: adds a log define class, implements the
 * {@link LogCallback} interface, which defines the print mode of all log
 * APIs.If the system log printing is changed or a special log component is
 * required to collect all logs of the system, this interface can be used to
 * complete secondary encapsulation of the log interface.
 *
 */
public final class LogDispatcher {

    /**
     * Log output level: verbose.
     */
    public static final int LEVEL_VERBOSE = 2;

    /**
     * Log output level: debug.
     */
    public static final int LEVEL_DEBUG = 3;

    /**
     * Log output level: info.
     */
    public static final int LEVEL_INFO = 4;

    /**
     * Log output level: warn.
     */
    public static final int LEVEL_WARN = 5;

    /**
     * Log output level: error.
     */
    public static final int LEVEL_ERROR = 6;

    /**
     * Loggers can only be added. Every log call goes to all of them in insertion order.
     */
    private static final List<LogCallback> loggers = new ArrayList<>();
    /**
     * Guards loggers. log holds it while calling each callback, so callbacks run one at a time and
     * a slow one delays every caller.
     */
    private static final Object lock = new Object();
    private static String tagPrefix = "";

    /**
     * Static-only; never instantiated.
     */
    private LogDispatcher() {
    }

    /**
     * Add a class for defining logs. This class implements the {@link LogCallback}
     * interface, which defines the printing mode of all log APIs.
     *
     * @param logger Log define class.
     */
    public static void addLogger(LogCallback logger) {
        // Null is ignored; a logger added twice receives every message twice.
        if (logger != null) {
            synchronized (lock) {
                loggers.add(logger);
            }
        }
    }

    /**
     * Output logs of the DEBUG level.
     *
     * @param tag Label of the log. The input parameter of this method is also used
     *            as the tag of logs at the output layer.
     * @param msg Log content
     */
    public static void debug(String tag, String msg) {
        log(LEVEL_DEBUG, tag, msg);
    }

    /**
     * Output logs of the DEBUG level.
     *
     * @param tag   Label of the log. The input parameter of this method is also
     *              used as the tag of logs at the output layer.
     * @param msg   Log content
     * @param error Specific information about exceptions
     */
    public static void debug(String tag, String msg, Throwable error) {
        log(LEVEL_DEBUG, tag, msg, error);
    }

    /**
     * Output logs of the ERROR level.
     *
     * @param tag Label of the log. The input parameter of this method is also used
     *            as the tag of logs at the output layer.
     * @param msg Log content
     */
    public static void error(String tag, String msg) {
        log(LEVEL_ERROR, tag, msg);
    }

    /**
     * Output logs of the ERROR level.
     *
     * @param tag   Label of the log. The input parameter of this method is also
     *              used as the tag of logs at the output layer.
     * @param msg   Log content
     * @param error Specific information about exceptions
     */
    public static void error(String tag, String msg, Throwable error) {
        log(LEVEL_ERROR, tag, msg, error);
    }

    /**
     * Output logs of the INFO level.
     *
     * @param tag Label of the log. The input parameter of this method is also used
     *            as the tag of logs at the output layer.
     * @param msg Log content
     */
    public static void info(String tag, String msg) {
        log(LEVEL_INFO, tag, msg);
    }

    /**
     * Output logs of the INFO level.
     *
     * @param tag   Label of the log. The input parameter of this method is also
     *              used as the tag of logs at the output layer.
     * @param msg   Log content
     * @param error Specific information about exceptions
     */
    public static void info(String tag, String msg, Throwable error) {
        log(LEVEL_INFO, tag, msg, error);
    }

    /**
     * Specifies the level, tag, and message to output a log.
     *
     * @param level Level of a log
     * @param tag   Label of the log. The input parameter of this method is also
     *              used as the tag of logs at the output layer.
     * @param msg   Log content
     */
    public static void log(int level, String tag, String msg) {
        log(level, tag, msg, null);
    }

    /**
     * Specifies the level, tag, message, and exception information of a log to
     * output the log.
     *
     * @param level Level of a log
     * @param tag   Label of the log. The input parameter of this method is also
     *              used as the tag of logs at the output layer.
     * @param msg   Log content
     * @param error Specific information about exceptions
     */
    public static void log(int level, String tag, String msg,
                         Throwable error) {
        // Example: prefix "App" and tag "Net" give "App/Net"; with an empty prefix the tag passes
        // unchanged. Levels are not filtered here, and 2 to 6 equal android.util.Log's VERBOSE to
        // ERROR values.
        String tagInput = tag;
        if (!tagPrefix.isEmpty()) {
            tagInput = tagPrefix + "/" + tag;
        }
        // With no loggers added, the call does nothing.
        synchronized (lock) {
            for (LogCallback logger : loggers) {
                logger.log(level, tagInput, msg, error);
            }
        }
    }

    /**
     * Set Log tag prefix.
     *
     * @param prefix Log tag prefix.
     */
    public static void setTagPrefix(String prefix) {
        // Null is ignored so tagPrefix stays non-null for isEmpty(); pass "" to clear the prefix.
        if (prefix != null) {
            tagPrefix = prefix;
        }
    }

    /**
     * Output logs of the VERBOSE level.
     *
     * @param tag label of the log. The input parameter of this method is also used
     *            as the tag of logs at the output layer.
     * @param msg Log content
     */
    public static void verbose(String tag, String msg) {
        log(LEVEL_VERBOSE, tag, msg);
    }

    /**
     * Output logs of the VERBOSE level.
     *
     * @param tag   Label of the log. The input parameter of this method is also
     *              used as the tag of logs at the output layer.
     * @param msg   Log content
     * @param error Specific information about exceptions
     */
    public static void verbose(String tag, String msg, Throwable error) {
        log(LEVEL_VERBOSE, tag, msg, error);
    }

    /**
     * Output logs of the WARNING level.
     *
     * @param tag Label of the log. The input parameter of this method is also used
     *            as the tag of logs at the output layer.
     * @param msg Log content
     */
    public static void warn(String tag, String msg) {
        log(LEVEL_WARN, tag, msg);
    }

    /**
     * Output logs of the WARNING level.
     *
     * @param tag   Label of the log. The input parameter of this method is also
     *              used as the tag of logs at the output layer.
     * @param msg   Log content
     * @param error Specific information about exceptions
     */
    public static void warn(String tag, String msg, Throwable error) {
        log(LEVEL_WARN, tag, msg, error);
    }
}
