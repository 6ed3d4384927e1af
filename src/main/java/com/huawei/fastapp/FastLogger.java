/*
 * Logging contract adding numeric levels, spaced by ten from verbose to error, to a marker-aware
 * logger.
 */
package com.huawei.fastapp;

public interface FastLogger extends MarkerLogger {

    int LEVEL_VERBOSE = 0;

    int LEVEL_DEBUG = 10;

    int LEVEL_INFO = 20;

    int LEVEL_WARN = 30;

    int LEVEL_ERROR = 40;

    void log(LogMarker marker, String name, int level, String message, Object[] args, Throwable throwable);
}
