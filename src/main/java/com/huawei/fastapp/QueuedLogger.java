/*
 * Turns log calls at five levels (trace, debug, info, warn and error) into queued records instead
 * of output. Marker and non-marker overloads all end in enqueue, which stamps the level, call
 * time, delegate, cached name, marker, message, argument array, throwable and current thread name
 * onto a QueuedLogEvent. No level filtering happens: every enabled check answers true, so each
 * call adds exactly one record. The queue passed to the constructor is only ever added to here and
 * is left for whatever reads it.
 */
package com.huawei.fastapp;

import java.util.Queue;

/**
 * Writes nothing itself: every call becomes a QueuedLogEvent appended to the supplied queue. Nothing
 * here synchronizes access, so concurrent callers need a thread-safe queue.
 */
public class QueuedLogger implements MarkerLogger {

    /**
     * Read once in the constructor for its name and then only attached to each record; no logging
     * method calls it.
     */
    LogDelegator delegate;
    String name;
    Queue<QueuedLogEvent> queue;

    /**
     * The name is read from the delegate once, so a later change on the delegate is not reflected
     * in getName() or in new records. The delegate must be non-null, because getName() is called
     * on it here.
     */
    public QueuedLogger(LogDelegator delegate, Queue<QueuedLogEvent> queue) {
        this.delegate = delegate;
        this.name = delegate.getName();
        this.queue = queue;
    }

    /**
     * Takes the wall-clock time and the calling thread's name now, at log time, so a record read
     * from the queue later still shows when and on which thread the call happened. The message is
     * stored unformatted next to its argument array.
     */
    private void enqueue(LogLevel logLevel, LogMarker marker, String message, Object[] matamessage, Throwable throwable) {
        QueuedLogEvent logRecord = new QueuedLogEvent();
        logRecord.setTimeStamp(System.currentTimeMillis());
        logRecord.setType(logLevel);
        logRecord.setDetail(delegate);
        logRecord.setName(name);
        logRecord.setHandler(marker);
        logRecord.setMessage(message);
        logRecord.setArgs(matamessage);
        logRecord.setError(throwable);
        logRecord.setTag(Thread.currentThread().getName());
        this.queue.add(logRecord);
    }

    /**
     * Used by the overloads without a marker, so their records carry a null marker.
     */
    private void enqueueWithoutMarker(LogLevel logLevel, String message, Object[] matamessage, Throwable throwable) {
        enqueue(logLevel, null, message, matamessage, throwable);
    }


    @Override
    public String getName() {
        return name;
    }

    /**
     * Callers that guard on this always proceed, since each debug call is queued regardless.
     */
    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public void debug(LogMarker marker, String msg) {
        enqueue(LogLevel.DEBUG, marker, msg, null, null);
    }


    /**
     * A single argument is wrapped in a one-element array, so records carry arguments in the same
     * Object[] form as the varargs overloads.
     */
    @Override
    public void debug(LogMarker marker, String format, Object arg) {
        enqueue(LogLevel.DEBUG, marker, format, new Object[]{arg}, null);
    }

    /**
     * The varargs array is stored as passed, so changing it after the call changes the queued
     * record.
     */
    @Override
    public void debug(LogMarker marker, String format, Object... arguments) {
        enqueue(LogLevel.DEBUG, marker, format, arguments, null);
    }

    @Override
    public void debug(LogMarker marker, String format, Object arg1, Object arg2) {
        enqueue(LogLevel.DEBUG, marker, format, new Object[]{arg1, arg2}, null);
    }

    /**
     * Throwable overloads keep the exception in its own field and leave the argument array null.
     */
    @Override
    public void debug(LogMarker marker, String msg, Throwable t) {
        enqueue(LogLevel.DEBUG, marker, msg, null, t);
    }

    @Override
    public void debug(String format, Object arg) {
        enqueueWithoutMarker(LogLevel.DEBUG, format, new Object[]{arg}, null);
    }

    @Override
    public void debug(String format, Object... arguments) {
        enqueueWithoutMarker(LogLevel.DEBUG, format, arguments, null);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        enqueueWithoutMarker(LogLevel.DEBUG, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void debug(String ms, Throwable t) {
        enqueueWithoutMarker(LogLevel.DEBUG, ms, null, t);
    }

    @Override
    public void debug(String msg) {
        enqueueWithoutMarker(LogLevel.DEBUG, msg, null, null);
    }

    @Override
    public void error(LogMarker marker, String msg) {
        enqueue(LogLevel.ERROR, marker, msg, null, null);
    }

    @Override
    public void error(LogMarker marker, String format, Object arg) {
        enqueue(LogLevel.ERROR, marker, format, new Object[]{arg}, null);
    }

    @Override
    public void error(LogMarker marker, String format, Object... arguments) {
        enqueue(LogLevel.ERROR, marker, format, arguments, null);
    }

    @Override
    public void error(LogMarker marker, String format, Object arg1, Object arg2) {
        enqueue(LogLevel.ERROR, marker, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void error(LogMarker marker, String msg, Throwable t) {
        enqueue(LogLevel.ERROR, marker, msg, null, t);
    }

    @Override
    public void error(String format, Object arg) {
        enqueueWithoutMarker(LogLevel.ERROR, format, new Object[]{arg}, null);
    }

    @Override
    public void error(String format, Object... arguments) {
        enqueueWithoutMarker(LogLevel.ERROR, format, arguments, null);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        enqueueWithoutMarker(LogLevel.ERROR, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void error(String msg, Throwable t) {
        enqueueWithoutMarker(LogLevel.ERROR, msg, null, t);
    }


    /**
     * Returns true like the other level checks; info calls are never dropped.
     */
    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public void info(LogMarker marker, String msg) {
        enqueue(LogLevel.INFO, marker, msg, null, null);
    }

    @Override
    public void info(LogMarker marker, String format, Object arg) {
        enqueue(LogLevel.INFO, marker, format, new Object[]{arg}, null);
    }

    @Override
    public void info(LogMarker marker, String format, Object... arguments) {
        enqueue(LogLevel.INFO, marker, format, arguments, null);
    }

    @Override
    public void info(LogMarker marker, String format, Object arg1, Object arg2) {
        enqueue(LogLevel.INFO, marker, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void info(LogMarker marker, String msg, Throwable t) {
        enqueue(LogLevel.INFO, marker, msg, null, t);
    }

    @Override
    public void info(String format, Object arg) {
        enqueueWithoutMarker(LogLevel.INFO, format, new Object[]{arg}, null);
    }

    @Override
    public void info(String format, Object... arguments) {
        enqueueWithoutMarker(LogLevel.INFO, format, arguments, null);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        enqueueWithoutMarker(LogLevel.INFO, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void info(String msg, Throwable t) {
        enqueueWithoutMarker(LogLevel.INFO, msg, null, t);
    }

    @Override
    public void info(String msg) {
        enqueueWithoutMarker(LogLevel.INFO, msg, null, null);
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public void error(String msg) {
        enqueueWithoutMarker(LogLevel.ERROR, msg, null, null);
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    /**
     * The trace overloads mirror the debug ones and differ only in the level stored.
     */
    @Override
    public void trace(LogMarker marker, String msg) {
        enqueue(LogLevel.TRACE, marker, msg, null, null);
    }

    @Override
    public void trace(LogMarker marker, String format, Object arg) {
        enqueue(LogLevel.TRACE, marker, format, new Object[]{arg}, null);
    }

    @Override
    public void trace(LogMarker marker, String format, Object... arguments) {
        enqueue(LogLevel.TRACE, marker, format, arguments, null);
    }

    @Override
    public void trace(LogMarker marker, String format, Object arg1, Object arg2) {
        enqueue(LogLevel.TRACE, marker, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void trace(LogMarker marker, String msg, Throwable t) {
        enqueue(LogLevel.TRACE, marker, msg, null, t);
    }

    @Override
    public void trace(String format, Object arg) {
        enqueueWithoutMarker(LogLevel.TRACE, format, new Object[]{arg}, null);
    }

    @Override
    public void trace(String format, Object... arguments) {
        enqueueWithoutMarker(LogLevel.TRACE, format, arguments, null);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        enqueueWithoutMarker(LogLevel.TRACE, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void trace(String msg, Throwable t) {
        enqueueWithoutMarker(LogLevel.TRACE, msg, null, t);
    }

    @Override
    public void trace(String msg) {
        enqueueWithoutMarker(LogLevel.TRACE, msg, null, null);
    }


    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public void warn(LogMarker marker, String msg) {
        enqueueWithoutMarker(LogLevel.WARN, msg, null, null);
    }

    @Override
    public void warn(LogMarker marker, String format, Object arg) {
        enqueueWithoutMarker(LogLevel.WARN, format, new Object[]{arg}, null);
    }

    @Override
    public void warn(LogMarker marker, String format, Object... arguments) {
        enqueue(LogLevel.WARN, marker, format, arguments, null);
    }

    @Override
    public void warn(LogMarker marker, String format, Object arg1, Object arg2) {
        enqueue(LogLevel.WARN, marker, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void warn(LogMarker marker, String msg, Throwable t) {
        enqueue(LogLevel.WARN, marker, msg, null, t);
    }

    @Override
    public void warn(String format, Object arg) {
        enqueueWithoutMarker(LogLevel.WARN, format, new Object[]{arg}, null);
    }

    @Override
    public void warn(String format, Object... arguments) {
        enqueueWithoutMarker(LogLevel.WARN, format, arguments, null);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        enqueueWithoutMarker(LogLevel.WARN, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void warn(String msg, Throwable t) {
        enqueueWithoutMarker(LogLevel.WARN, msg, null, t);
    }

    @Override
    public void warn(String msg) {
        enqueueWithoutMarker(LogLevel.WARN, msg, null, null);
    }

    /**
     * The marker-specific checks ignore the marker and answer true, matching the plain checks.
     */
    @Override
    public boolean isDebugEnabled2(LogMarker marker) {
        return true;
    }

    @Override
    public boolean isInfoEnabled2(LogMarker marker) {
        return true;
    }

    @Override
    public boolean isErrorEnabled2(LogMarker marker) {
        return true;
    }

    @Override
    public boolean isWarnEnabled2(LogMarker marker) {
        return true;
    }

    @Override
    public boolean isTraceEnabled2(LogMarker marker) {
        return true;
    }

}
