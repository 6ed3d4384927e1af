/*
 * Adapts a markerless logger to MarkerLogger. Each level (trace, debug, info, warn, error) has
 * marker overloads for a plain message, one argument, two arguments, varargs and a throwable. Each
 * overload drops the marker and calls the markerless method of the same shape, which subclasses
 * must supply. toString reports the concrete class together with the entity name from
 * AbstractNamedEntity.
 */
package com.huawei.fastapp;

/**
 * Every marker overload ignores the marker and forwards only msg and its arguments to a markerless
 * method. The isXxxEnabled(marker) checks likewise ignore the marker.
 */
public abstract class AbstractMarkerLogger extends AbstractNamedEntity implements MarkerLogger {
    private static final long SERIAL_VERSION = 9044267456635152283L;

    /**
     * Returns exactly the markerless result, so a disabled level stays disabled for every marker.
     * A subclass that wants per-marker filtering must override these checks.
     */
    @Override // com.huawei.fastapp.MarkerLogger
    public boolean isTraceEnabled(LogMarker marker) {
        return isTraceEnabled();
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void trace(LogMarker marker, String msg) {
        trace(msg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void trace(LogMarker marker, String format, Object arg) {
        trace(format, arg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void trace(LogMarker marker, String format, Object arg1, Object arg2) {
        // When a fixed (String, Object, Object) overload exists, Java resolves this call to it
        // ahead of the varargs one, so no array is built at this layer.
        trace(format, arg1, arg2);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void trace(LogMarker marker, String format, Object... arguments) {
        // arguments is already an Object[], so it is passed through as the varargs array itself
        // rather than wrapped as a single element.
        trace(format, arguments);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void trace(LogMarker marker, String msg, Throwable t) {
        // t is statically a Throwable, so when a markerless (String, Throwable) overload exists
        // Java picks it over a (String, Object) one, and the throwable is not treated as a format
        // argument.
        trace(msg, t);
    }

    /**
     * Same rule as isTraceEnabled(marker): the marker never affects the answer.
     */
    @Override // com.huawei.fastapp.MarkerLogger
    public boolean isDebugEnabled(LogMarker marker) {
        return isDebugEnabled();
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void debug(LogMarker marker, String msg) {
        debug(msg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void debug(LogMarker marker, String format, Object arg) {
        debug(format, arg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void debug(LogMarker marker, String format, Object arg1, Object arg2) {
        debug(format, arg1, arg2);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void debug(LogMarker marker, String format, Object... arguments) {
        // Same pass-through of the varargs array as in trace.
        debug(format, arguments);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void debug(LogMarker marker, String msg, Throwable t) {
        debug(msg, t);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public boolean isInfoEnabled(LogMarker marker) {
        return isInfoEnabled();
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void info(LogMarker marker, String msg) {
        info(msg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void info(LogMarker marker, String format, Object arg) {
        info(format, arg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void info(LogMarker marker, String format, Object arg1, Object arg2) {
        info(format, arg1, arg2);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void info(LogMarker marker, String format, Object... arguments) {
        info(format, arguments);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void info(LogMarker marker, String msg, Throwable t) {
        info(msg, t);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public boolean isWarnEnabled(LogMarker marker) {
        return isWarnEnabled();
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void warn(LogMarker marker, String msg) {
        warn(msg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void warn(LogMarker marker, String format, Object arg) {
        warn(format, arg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void warn(LogMarker marker, String format, Object arg1, Object arg2) {
        warn(format, arg1, arg2);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void warn(LogMarker marker, String format, Object... arguments) {
        warn(format, arguments);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void warn(LogMarker marker, String msg, Throwable t) {
        warn(msg, t);
    }

    /**
     * Error output is gated only by isErrorEnabled(), whatever marker is given.
     */
    @Override // com.huawei.fastapp.MarkerLogger
    public boolean isErrorEnabled(LogMarker marker) {
        return isErrorEnabled();
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void error(LogMarker marker, String msg) {
        error(msg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void error(LogMarker marker, String format, Object arg) {
        error(format, arg);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void error(LogMarker marker, String format, Object arg1, Object arg2) {
        error(format, arg1, arg2);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void error(LogMarker marker, String format, Object... arguments) {
        error(format, arguments);
    }

    @Override // com.huawei.fastapp.MarkerLogger
    public void error(LogMarker marker, String msg, Throwable t) {
        error(msg, t);
    }

    /**
     * Uses the runtime class, so a subclass com.example.AppLogger whose getName() returns "net"
     * prints "com.example.AppLogger(net)", and a null name prints "com.example.AppLogger(null)".
     */
    @Override
    public String toString() {
        return getClass().getName() + "(" + getName() + ")";
    }

}
