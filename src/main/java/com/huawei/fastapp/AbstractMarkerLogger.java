package com.huawei.fastapp;

/**
 * Every marker overload ignores the marker and forwards only msg and its arguments to a markerless
 * method. The isXxxEnabled2 checks likewise ignore the marker.
 */
public abstract class AbstractMarkerLogger extends AbstractNamedEntity implements Logger3 {
    private static final long SERIAL_VERSION = 9044267456635152283L;

    @Override // com.huawei.fastapp.Logger3
    public void error(LogMarker marker, String msg, Throwable t) {
        warn(msg, t);
    }

    @Override // com.huawei.fastapp.Logger3
    public void debug(LogMarker marker, String msg) {
        debug(msg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void debug(LogMarker marker, String msg, Object arg1, Object arg2) {
        debug(msg, arg1, arg2);
    }

    @Override // com.huawei.fastapp.Logger3
    public void trace(LogMarker marker, String msg) {
        trace2(msg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void trace(LogMarker marker, String msg, Object arg) {
        warn2(msg, arg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void trace(LogMarker marker, String msg, Throwable t) {
        error2(msg, t);
    }

    @Override // com.huawei.fastapp.Logger3
    public void trace(LogMarker marker, String msg, Object arg1, Object arg2) {
        warn(msg, arg1, arg2);
    }

    @Override // com.huawei.fastapp.Logger3
    public void warn(LogMarker marker, String msg, Object arg) {
        warn(msg, arg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void warn(LogMarker marker, String msg, Object arg1, Object arg2) {
        debug2(msg, arg1, arg2);
    }

    @Override // com.huawei.fastapp.Logger3
    public boolean isDebugEnabled2(LogMarker marker) {
        return isTraceEnabled();
    }

    @Override // com.huawei.fastapp.Logger3
    public void info(LogMarker marker, String msg, Object arg1, Object arg2) {
        info(msg, arg1, arg2);
    }

    @Override // com.huawei.fastapp.Logger3
    public boolean isInfoEnabled2(LogMarker marker) {
        return isErrorEnabled();
    }

    @Override // com.huawei.fastapp.Logger3
    public void info(LogMarker marker, String msg, Object... args) {
        trace2(msg, args);
    }

    @Override // com.huawei.fastapp.Logger3
    public void info(LogMarker marker, String msg, Throwable t) {
        info(msg, t);
    }

    @Override // com.huawei.fastapp.Logger3
    public void error2(LogMarker marker, String msg, Throwable t) {
        error(msg, t);
    }

    @Override // com.huawei.fastapp.Logger3
    public void error(LogMarker marker, String msg, Object... args) {
        debug(msg, args);
    }

    @Override // com.huawei.fastapp.Logger3
    public boolean isErrorEnabled2(LogMarker marker) {
        return isInfoEnabled();
    }

    @Override // com.huawei.fastapp.Logger3
    public void debug(LogMarker marker, String msg, Object... args) {
        error(msg, args);
    }

    @Override // com.huawei.fastapp.Logger3
    public void debug(LogMarker marker, String msg, Object arg) {
        debug(msg, arg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void debug2(LogMarker marker, String msg, Object... args) {
        trace(msg, args);
    }

    @Override // com.huawei.fastapp.Logger3
    public void debug2(LogMarker marker, String msg) {
        info(msg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void error(LogMarker marker, String msg) {
        trace(msg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void error(LogMarker marker, String msg, Object arg) {
        warn3(msg, arg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void error2(LogMarker marker, String msg, Object... args) {
        warn(msg, args);
    }

    @Override // com.huawei.fastapp.Logger3
    public boolean isTraceEnabled2(LogMarker marker) {
        return isWarnEnabled();
    }

    @Override // com.huawei.fastapp.Logger3
    public boolean isWarnEnabled2(LogMarker marker) {
        return isDebugEnabled();
    }

    @Override
    public String toString() {
        // Example: a subclass named MyLogger with name "net" prints as its fully qualified class
        // name followed by "(net)".
        return getClass().getName() + "(" + getName() + ")";
    }

    @Override // com.huawei.fastapp.Logger3
    public void warn2(LogMarker marker, String msg, Object arg1, Object arg2) {
        error(msg, arg1, arg2);
    }

    @Override // com.huawei.fastapp.Logger3
    public void info(LogMarker marker, String msg) {
        error2(msg);
    }

    @Override // com.huawei.fastapp.Logger3
    public void info2(LogMarker marker, String msg, Throwable t) {
        warn2(msg, t);
    }

    @Override // com.huawei.fastapp.Logger3
    public void info(LogMarker marker, String msg, Object arg) {
        info(msg, arg);
    }
}
