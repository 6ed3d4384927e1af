/*
 * Logging contract with five levels (trace, debug, info, warn and error), each declared in the
 * same ten forms: a plain message, a message with a Throwable, and a format with one, two or any
 * number of arguments, each with or without a leading LogMarker. Each level also has an enabled
 * check with and without a marker, and getName returns the logger's name. Declarations are not
 * grouped by level, so look for a form by its parameter list.
 */
package com.huawei.fastapp;

/**
 * 日志记录器接口
 */
public interface MarkerLogger {

    /** 根日志记录器名称 */
    String ROOT_LOGGER_NAME = "ROOT";

    /**
     * Overloads of one level sit apart from each other; wherever a Throwable is taken, it comes
     * last.
     */
    void trace(LogMarker marker, String msg, Throwable t);

    void trace(String format, Object arg);

    void trace(String msg, Throwable t);

    void trace(LogMarker marker, String msg);

    void trace(LogMarker marker, String format, Object arg1, Object arg2);

    void debug(LogMarker marker, String msg);

    void trace(LogMarker marker, String format, Object arg);

    void debug(LogMarker marker, String msg, Throwable t);

    void debug(LogMarker marker, String format, Object arg1, Object arg2);

    void trace(String msg);

    void trace(String format, Object arg1, Object arg2);

    void debug(LogMarker marker, String format, Object arg);

    void debug(String format, Object arg);

    void info(LogMarker marker, String format, Object arg1, Object arg2);

    void info(String format, Object arg);

    /**
     * Marker form of the trace check; the no-argument form is declared near the end with those of
     * the other levels.
     */
    boolean isTraceEnabled(LogMarker marker);

    void warn(LogMarker marker, String format, Object arg1, Object arg2);

    boolean isDebugEnabled(LogMarker marker);

    /**
     * Varargs form; the one- and two-argument overloads take the same format without building an
     * array.
     */
    void trace(LogMarker marker, String format, Object... args);

    void info(LogMarker marker, String msg, Throwable t);

    void debug(String msg, Throwable t);

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void warn(LogMarker marker, String msg, Throwable t);

    void debug(LogMarker marker, String format, Object... args);

    void error(String msg);

    void debug(String format, Object arg1, Object arg2);

    boolean isInfoEnabled(LogMarker marker);

    void info(LogMarker marker, String format, Object... args);

    void trace(String format, Object... args);

    void info(String format, Object arg1, Object arg2);

    void info(LogMarker marker, String format, Object arg);

    void warn(LogMarker marker, String format, Object... args);

    void info(LogMarker marker, String msg);

    void debug(String format, Object... args);

    /**
     * Return the name of Logger.
     *
     * @return the name of log.
     */
    String getName();

    void warn(String format, Object arg1, Object arg2);

    void info(String format, Object... args);

    /**
     * The plain enabled checks of all five levels sit together here, unlike the logging methods.
     */
    boolean isDebugEnabled();

    boolean isErrorEnabled();

    boolean isInfoEnabled();

    boolean isTraceEnabled();

    boolean isWarnEnabled();

    void warn(String format, Object... args);

    void info(String msg, Throwable t);

    void warn(String msg, Throwable t);

    void error(String msg, Throwable t);

    void warn(LogMarker marker, String msg);

    void error(String format, Object... args);

    void error(String format, Object arg1, Object arg2);

    void warn(LogMarker marker, String format, Object arg);

    void error(LogMarker marker, String format, Object... args);

    boolean isWarnEnabled(LogMarker marker);

    boolean isErrorEnabled(LogMarker marker);

    void error(LogMarker marker, String format, Object arg1, Object arg2);

    void warn(String format, Object arg);

    void error(String format, Object arg);

    void error(LogMarker marker, String msg);

    void error(LogMarker marker, String msg, Throwable t);

    void error(LogMarker marker, String format, Object arg);
}
