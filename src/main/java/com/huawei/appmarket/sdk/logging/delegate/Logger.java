/*
 * A static front for logging that forwards each call to one pluggable LogDelegate. Until setLogger
 * is given a delegate, every method does nothing, and getTag returns an empty string.
 */
package com.huawei.appmarket.sdk.logging.delegate;

public class Logger {

    /**
     * Logger delegate.
     */
    private static LogDelegate delegate;

    /**
     * set delegate.
     */
    public static void setLogger(LogDelegate logger) {
        // A later call replaces the earlier delegate, and passing null turns logging off again.
        delegate = logger;
    }

    /**
     * logger Debug.
     */
    public static void debug(String tag, String msg) {
        // Messages logged before any delegate is set are dropped, not queued.
        if (delegate != null) {
            delegate.debug(tag, msg);
        }
    }

    /**
     * logger Warn.
     */
    public static void warn(String tag, String msg) {
        if (delegate != null) {
            delegate.warn(tag, msg);
        }
    }

    /**
     * logger info.
     */
    public static void info(String tag, String msg) {
        if (delegate != null) {
            delegate.info(tag, msg);
        }
    }

    /**
     * logger Error.
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (delegate != null) {
            delegate.error(tag, msg, tr);
        }
    }

    /**
     * logger exception.
     */
    public static void logException(Throwable tr) {
        if (delegate != null) {
            delegate.logException(tr);
        }
    }

    /**
     * logger object.
     */
    public static <T> void logObject(String tag, T object) {
        if (delegate != null) {
            delegate.logObject(tag, object);
        }
    }

    public static void logMessage(String content) {
        if (delegate != null) {
            delegate.logMessage(content);
        }
    }

    public static String getTag() {
        if (delegate != null) {
            return delegate.getTag();
        }
        // Callers get an empty tag, not null, when no delegate is set.
        return "";
    }

    /**
     * Any logging backend can implement this contract and then be installed with setLogger.
     */
    public interface LogDelegate {

        void debug(String tag, String msg);

        void warn(String tag, String msg);

        void info(String tag, String msg);

        void error(String tag, String msg, Throwable tr);

        void logException(Throwable tr);

        <T> void logObject(String tag, T object);
        void logMessage(String content);

        String getTag();
    }
}
