/*
 * Console logging surface with one varargs method per severity, each taking any number of message
 * objects.
 */
package com.huawei.quickcard.jslite.extension;

/**
 * console api
 *
 */
public interface ConsoleApi {
    void log(Object... messages);

    void info(Object... messages);

    void warn(Object... messages);

    void debug(Object... messages);

    void error(Object... messages);
}
