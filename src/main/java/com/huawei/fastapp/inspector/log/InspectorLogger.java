package com.huawei.fastapp.inspector.log;

import android.util.Log;

/**
 * Utility class for logging.
 * <p>
 * Logs are passed to the {@link LogPrinter} set with {@link #setPrinter},
 * or written with {@link Log#println} if none is set.
 * Methods without a tag argument log with an empty tag.
 * </p>
 */
public class InspectorLogger {
    private static final String TAG = "FastAPP";

    /**
     * A tag used for JS logging.
     */
    public static final String JS_TAG = "jsLog";

    /**
     * One static printer shared by every caller in the process; set through setPrinter.
     */
    private static LogPrinter printer;

    /**
     * Warn message with tag.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     */
    public static void warn(final String tag, final String msg) {
        // The error is null here, so only the message is logged.
        warn(tag, msg, null);
    }

    /**
     * Warn message with tag and error.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     * @param err
     *     the error stack.
     */
    public static void warn(final String tag, final String msg, final Throwable err) {
        // All warn overloads end here; the tag-less forms pass an empty tag.
        print(Log.WARN, tag, msg, err);
    }

    /**
     * Warn message with an empty tag.
     *
     * @param msg
     *     the content of message.
     */
    public static void warn(final String msg) {
        // Overloads without a tag use an empty tag, not TAG.
        warn("", msg, null);
    }

    /**
     * Warn message with error and an empty tag.
     *
     * @param msg
     *     the content of message.
     * @param err
     *     the error stack.
     */
    public static void warn(final String msg, final Throwable err) {
        warn("", msg, err);
    }

    /**
     * No-op method for warn log, used if you don't want this output message.
     *
     * @param msg
     *     the content of message.
     */
    public static void warnDisabled(final String msg) {
        // The *Disabled methods keep the same signatures as the live ones, so a call can be
        // switched off by renaming it. The arguments are still evaluated.
        warnDisabled("", msg, null);
    }

    /**
     * No-op method for warn log, used if you don't want this output message.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     */
    public static void warnDisabled(final String tag, final String msg) {
        warnDisabled(tag, msg, null);
    }

    /**
     * No-op method for warn log, used if you don't want this output message.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     * @param tr
     *     the error stack.
     */
    public static void warnDisabled(final String tag, final String msg, final Throwable tr) {
        // Nothing is printed, whatever level, tag or error is given.
        discard(Log.WARN, tag, msg, tr);
    }

    /**
     * No-op method for warn log, used if you don't want this output message.
     *
     * @param msg
     *     the content of message.
     * @param tr
     *     the error stack.
     */
    public static void warnDisabled(final String msg, final Throwable tr) {
        warnDisabled("", msg, tr);
    }

    /**
     * Debug message with an empty tag.
     *
     * @param msg
     *     the content of message.
     */
    public static void debug(final String msg) {
        debug("", msg, null);
    }

    /**
     * Debug message with a tag.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     */
    public static void debug(final String tag, final String msg) {
        debug(tag, msg, null);
    }

    /**
     * Debug message with a tag and an error.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     * @param err
     *     the error stack.
     */
    public static void debug(final String tag, final String msg, final Throwable err) {
        print(Log.DEBUG, tag, msg, err);
    }

    /**
     * Debug message with an error and an empty tag.
     *
     * @param msg
     *     the content of message.
     * @param err
     *     the error stack.
     */
    public static void debug(final String msg, final Throwable err) {
        debug("", msg, err);
    }

    /**
     * Error message with a tag.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     */
    public static void error(final String tag, final String msg) {
        error(tag, msg, null);
    }

    /**
     * Error message with a tag and an error tack.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     * @param err
     *     the error stack.
     */
    public static void error(final String tag, final String msg, final Throwable err) {
        print(Log.ERROR, tag, msg, err);
    }

    /**
     * Error message with an empty tag.
     *
     * @param msg
     *     the content of message.
     */
    public static void error(final String msg) {
        error("", msg, null);
    }

    /**
     * Error message with error stack and an empty tag.
     *
     * @param msg
     *     the content of message.
     * @param err
     *     the error stack.
     */
    public static void error(final String msg, final Throwable err) {
        error("", msg, err);
    }

    /**
     * No-op method for error log, used if you don't want this output message.
     *
     * @param msg
     *     the content of message.
     */
    public static void errorDisabled(final String msg) {
        errorDisabled("", msg, null);
    }

    /**
     * No-op method for error log, used if you don't want this output message.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     */
    public static void errorDisabled(final String tag, final String msg) {
        errorDisabled(tag, msg, null);
    }

    /**
     * No-op method for error log, used if you don't want this output message.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     * @param tr
     *     the error stack.
     */
    public static void errorDisabled(final String tag, final String msg, final Throwable tr) {
        // Error calls routed here are dropped, the same as warn and info.
        discard(Log.ERROR, tag, msg, tr);
    }

    /**
     * No-op method for error log, used if you don't want this output message.
     *
     * @param msg
     *     the content of message.
     * @param tr
     *     the error stack.
     */
    public static void errorDisabled(final String msg, final Throwable tr) {
        errorDisabled("", msg, tr);
    }

    /**
     * Print info message with an empty tag.
     *
     * @param msg
     *     the content of message.
     */
    public static void info(final String msg) {
        info("", msg, null);
    }

    /**
     * Print info message with a tag.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     */
    public static void info(final String tag, final String msg) {
        info(tag, msg, null);
    }

    /**
     * Print info message with a tag and an error stack.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     * @param err
     *     the error stack.
     */
    public static void info(final String tag, final String msg, final Throwable err) {
        print(Log.INFO, tag, msg, err);
    }

    /**
     * Print info message with a error stack.
     *
     * @param msg
     *     the content of message.
     * @param err
     *     the error stack.
     */
    public static void info(final String msg, final Throwable err) {
        info("", msg, err);
    }

    /**
     * No-op method for info log, used if you don't want this output message.
     *
     * @param msg
     *     the content of message.
     */
    public static void infoDisabled(final String msg) {
        infoDisabled("", msg, null);
    }

    /**
     * No-op method for info log, used if you don't want this output message.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of message.
     */
    public static void infoDisabled(final String tag, final String msg) {
        infoDisabled(tag, msg, null);
    }

    /**
     * No-op method for info log, used if you don't want this output message.
     *
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of log.
     * @param tr
     *     the error stack.
     */
    public static void infoDisabled(final String tag, final String msg, final Throwable tr) {
        discard(Log.INFO, tag, msg, tr);
    }

    /**
     * No-op method for info log, used if you don't want this output message.
     *
     * @param msg
     *     the content of log.
     * @param tr
     *     the error stack.
     */
    public static void infoDisabled(final String msg, final Throwable tr) {
        infoDisabled("", msg, tr);
    }

    /**
     * Print JS log.
     *
     * @param level
     *     the level of logging.
     * @param msg
     *     the content of log.
     */
    public static void printJs(final int level, final String msg) {
        // level goes straight to Log.println when no printer is set, so it must be one of the
        // android.util.Log priority constants such as Log.INFO.
        print(level, JS_TAG, msg, null);
    }

    /**
     * Print log with specific level.
     *
     * @param level
     *     the level of logging.
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of log.
     * @param err
     *     the error stack.
     */
    public static void print(final int level, final String tag, final String msg, final Throwable err) {
        // A null message is dropped before it reaches the printer or Log, which keeps LogPrinter's
        // non-null msg contract.
        if (msg == null) {
            return;
        }
        // A custom printer replaces logcat output entirely; nothing is also sent to Log.
        if (printer != null) {
            printer.print(level, tag, msg, err);
        } else {
            // Log.println takes no Throwable, so err is only visible through a custom printer.
            Log.println(level, tag, msg);
        }
    }

    /**
     * No-op method which doing nothing.
     *
     * @param level
     *     the level of logging.
     * @param tag
     *     the string of tag.
     * @param msg
     *     the content of log.
     * @param tr
     *     the error stack.
     */
    private static void discard(final int level, final String tag, final String msg, final Throwable tr) {
        // do nothing
    }

    /**
     * Set a new Printer to overwrite default method of log printing.
     *
     * @param logPrinter
     *     the LogPrinter which will overwrite the default method.
     */
    public static void setPrinter(LogPrinter logPrinter) {
        // Passing null goes back to Log.println. The change affects all later calls from any
        // thread.
        printer = logPrinter;
    }
}
