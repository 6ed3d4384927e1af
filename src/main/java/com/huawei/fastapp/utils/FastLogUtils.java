package com.huawei.fastapp.utils;

import android.util.Log;

import com.huawei.fastapp.log.api.IIdeLogAdapter;
import com.huawei.fastapp.log.api.ILogAdapter;

/**
 * Log utilities that forward messages to the configured log adapters.
 */
public class FastLogUtils {
    /**
     * Both adapters are static and stay null until set. Until setLogAdapter runs, every d/e/i/w
     * call and its F variant produces no output.
     */
    private static ILogAdapter mLogAdapter;
    /**
     * Used only by print2Ide, and independent of mLogAdapter.
     */
    private static IIdeLogAdapter mAdapter;

    /**
     * print the debug log.
     *
     * @param message debug message.
     */
    public static void d(String message) {
        // The tagless overloads pass an empty tag, not null.
        d("", message, null);
    }

    /**
     * print the debug log.
     *
     * @param tag     tag for message.
     * @param message debug message.
     */
    public static void d(String tag, String message) {
        // A literal null as the second argument is ambiguous between the (String, String) and
        // (String, Throwable) overloads and will not compile, so cast it. This holds for e, i, w
        // and the F variants too.
        d(tag, message, null);
    }

    /**
     * print the debug log.
     *
     * @param tag     tag for message.
     * @param message debug message.
     * @param tr      exception.
     */
    public static void d(String tag, String message, Throwable tr) {
        printLog(Log.DEBUG, tag, message, tr);
    }

    /**
     * print the debug log.
     *
     * @param message debug message.
     * @param tr      exception.
     */
    public static void d(String message, Throwable tr) {
        d("", message, tr);
    }

    /**
     * print the error log.
     *
     * @param message error message.
     */
    public static void e(String message) {
        e("", message, null);
    }

    /**
     * print the error log.
     *
     * @param tag     tag for message.
     * @param message error log.
     */
    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    /**
     * print the error log.
     *
     * @param tag     tag for message.
     * @param message error log.
     * @param tr      exception.
     */
    public static void e(String tag, String message, Throwable tr) {
        printLog(Log.ERROR, tag, message, tr);
    }

    /**
     * print the error log.
     *
     * @param message error log.
     * @param tr      exception.
     */
    public static void e(String message, Throwable tr) {
        e("", message, tr);
    }

    /**
     * print the error log through the adapter's printF.
     *
     * @param message error log.
     */
    public static void eF(String message) {
        // The F variants share the priority and null handling of the plain ones, but end in the
        // adapter's printF instead of print.
        eF("", message, null);
    }

    /**
     * print the error log through the adapter's printF.
     *
     * @param tag     tag for message.
     * @param message error log.
     */
    public static void eF(String tag, String message) {
        eF(tag, message, null);
    }

    /**
     * print the error log through the adapter's printF.
     *
     * @param tag     tag for message.
     * @param message error log.
     * @param tr      exception.
     */
    public static void eF(String tag, String message, Throwable tr) {
        printLogF(Log.ERROR, tag, message, tr);
    }

    /**
     * print the error log through the adapter's printF.
     *
     * @param message error log.
     * @param tr      exception.
     */
    public static void eF(String message, Throwable tr) {
        eF("", message, tr);
    }

    /**
     * Returns null when no adapter has been set.
     */
    public static ILogAdapter getLogAdapter() {
        return mLogAdapter;
    }

    /**
     * print the general message.
     *
     * @param message general message
     */
    public static void i(String message) {
        i("", message, null);
    }

    /**
     * print the general message.
     *
     * @param tag     tag for message.
     * @param message general message
     */
    public static void i(String tag, String message) {
        i(tag, message, null);
    }

    /**
     * print the general message.
     *
     * @param tag     tag for message.
     * @param message general message
     * @param tr      exception.
     */
    public static void i(String tag, String message, Throwable tr) {
        printLog(Log.INFO, tag, message, tr);
    }

    /**
     * print the general message.
     *
     * @param message general message
     * @param tr      exception.
     */
    public static void i(String message, Throwable tr) {
        i("", message, tr);
    }

    /**
     * print the general log through the adapter's printF.
     *
     * @param message general log
     */
    public static void iF(String message) {
        iF("", message, null);
    }

    /**
     * print the general log through the adapter's printF.
     *
     * @param tag     tag for message.
     * @param message general log
     */
    public static void iF(String tag, String message) {
        iF(tag, message, null);
    }

    /**
     * print the general log through the adapter's printF.
     *
     * @param tag     tag for message.
     * @param message general log
     * @param tr      exception.
     */
    public static void iF(String tag, String message, Throwable tr) {
        printLogF(Log.INFO, tag, message, tr);
    }

    /**
     * print the general log through the adapter's printF.
     *
     * @param message general log
     * @param tr      exception.
     */
    public static void iF(String message, Throwable tr) {
        iF("", message, tr);
    }

    /**
     * print the information to the IDE log adapter.
     *
     * @param priority log priority
     * @param msg      information
     */
    public static void print2Ide(int priority, String msg) {
        // Without an IDE adapter the message is dropped.
        if (mAdapter == null) {
            return;
        }

        // The level travels as a suffix on the message, not as a separate argument. Log.INFO with
        // "ready" is sent as "ready__INFO". Priorities other than DEBUG, INFO, WARN and ERROR,
        // such as Log.VERBOSE, get "__LOG".
        String type = "__LOG";
        switch (priority) {
            case Log.DEBUG:
                type = "__DEBUG";
                break;
            case Log.INFO:
                type = "__INFO";
                break;
            case Log.WARN:
                type = "__WARN";
                break;
            case Log.ERROR:
                type = "__ERROR";
                break;
            default:
                break;
        }

        // Always sent under the "jsLog" tag whatever the priority. String concatenation turns a
        // null msg into "null" followed by the suffix.
        mAdapter.print("jsLog", msg + type);
    }

    /**
     * Null messages are dropped here for every level, so the adapter never receives one. Tag and
     * tr may still be null.
     */
    private static void printLog(int priority, String tag, String message, Throwable tr) {
        if (message == null) {
            return;
        }
        if (mLogAdapter != null) {
            mLogAdapter.print(priority, tag, message, tr);
        }
    }

    private static void printLogF(int priority, String tag, String message, Throwable tr) {
        if (message == null) {
            return;
        }
        if (mLogAdapter != null) {
            mLogAdapter.printF(priority, tag, message, tr);
        }
    }

    /**
     * set log adapter
     *
     * @param adapter adapter for IDE
     */
    public static void setIDELogAdapter(IIdeLogAdapter adapter) {
        // Passing null turns IDE output off.
        mAdapter = adapter;
    }

    /**
     * set log adapter
     *
     * @param adapter ILogAdapter
     */
    public static void setLogAdapter(ILogAdapter adapter) {
        // Replaces the adapter for every caller in the process. Null disables all d/e/i/w output.
        mLogAdapter = adapter;
    }

    /**
     * print the warning log.
     *
     * @param msg msg
     */
    public static void w(String msg) {
        w("", msg, null);
    }

    /**
     * print the warning log.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * print the warning log.
     *
     * @param tag tag
     * @param msg msg
     * @param tr  exception
     */
    public static void w(String tag, String msg, Throwable tr) {
        printLog(Log.WARN, tag, msg, tr);
    }

    /**
     * print the warning log.
     *
     * @param msg msg
     * @param tr  tr
     */
    public static void w(String msg, Throwable tr) {
        w("", msg, tr);
    }

    /**
     * print the warning log through the adapter's printF.
     *
     * @param msg msg
     */
    public static void wF(String msg) {
        wF("", msg, null);
    }

    /**
     * print the warning log through the adapter's printF.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void wF(String tag, String msg) {
        wF(tag, msg, null);
    }

    /**
     * print the warning log through the adapter's printF.
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     */
    public static void wF(String tag, String msg, Throwable tr) {
        printLogF(Log.WARN, tag, msg, tr);
    }

    /**
     * print the warning log through the adapter's printF.
     *
     * @param msg msg
     * @param tr  tr
     */
    public static void wF(String msg, Throwable tr) {
        wF("", msg, tr);
    }
}
