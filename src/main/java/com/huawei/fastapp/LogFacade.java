package com.huawei.fastapp;

import android.util.Log;

/**
 * Entry for the SDK's own log lines: they go to the installed delegate (AppLogger installs itself
 * when it loads), or to the platform log while none is installed.
 */
public final class LogFacade {
    private static final String DEFAULT_TAG = "HiApp";

    private static volatile LogDelegate delegate;

    /**
     * Where the log lines go.
     */
    public interface LogDelegate {
        void verbose(String tag, String log);

        void debug(String tag, String log);

        void info(String tag, String log);

        void error(String tag, String log, Throwable throwable);

        String getLogPath();

        void print(String msg);

        <T> void logObject(String msg, T obj);

        void logThrowable(Throwable throwable);
    }

    private LogFacade() {
    }

    public static void setDelegate(LogDelegate logDelegate) {
        delegate = logDelegate;
    }

    public static String getLogTag() {
        LogDelegate current = delegate;
        String path = current == null ? null : current.getLogPath();
        return path == null ? DEFAULT_TAG : path;
    }

    public static void verbose(String tag, String msg) {
        LogDelegate current = delegate;
        if (current != null) {
            current.verbose(tag, msg);
        } else {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        LogDelegate current = delegate;
        if (current != null) {
            current.debug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
