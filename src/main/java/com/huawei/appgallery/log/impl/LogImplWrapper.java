/*
 * A line passes only if its level reaches both this wrapper's minimum and the global level from
 * LogImpl. The tag is then prefixed, so prefix "Net" with tag "Dns" becomes "Net_Dns".
 */
package com.huawei.appgallery.log.impl;

/**
 * One logger with its own tag prefix and minimum level; lines pass to LogImpl.
 */
public class LogImplWrapper {
    private final String mLogTag;

    private final int mLogLevel;

    public LogImplWrapper(String logTag, int logLevel) {
        mLogTag = logTag;
        mLogLevel = logLevel;
    }

    public boolean isLoggable(int logLevel) {
        return logLevel >= mLogLevel && logLevel >= LogImpl.getInstance().getLevel();
    }

    public void println(int level, String tag, String info) {
        println(level, tag, info, null);
    }

    public void println(int level, String tag, String info, Throwable throwable) {
        if (!isLoggable(level)) {
            return;
        }
        // A null or empty prefix leaves the tag unchanged.
        String fullTag = (mLogTag == null || mLogTag.isEmpty()) ? tag : mLogTag + "_" + tag;
        LogImpl.getInstance().println(level, fullTag, info, throwable);
    }
}
