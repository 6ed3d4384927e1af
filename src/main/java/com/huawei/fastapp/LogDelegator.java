/*
 * A named MarkerLogger that passes every logging call and level check on to whichever logger is
 * current. That is the delegate set through setDelegate; with none set, it is a no-op logger when
 * silent, and otherwise a lazily built QueuedLogger over the given queue. The target is looked up
 * on every call, so swapping the delegate takes effect on the next call. Equality and hashing use
 * the name alone. A separate reflection path looks for a public log(ErrorInfo) method on the set
 * delegate and calls it if one exists.
 */
package com.huawei.fastapp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

public class LogDelegator implements MarkerLogger {
    /**
     * This field is volatile so that a delegate set on one thread is seen by logging threads
     * without locking.
     */
    private volatile MarkerLogger delegate;
    private final String name;
    /**
     * The silent flag matters only while no delegate has been set.
     */
    private final boolean silent;
    /**
     * The queue is not read here directly; it is passed to the QueuedLogger when that logger is
     * first built.
     */
    private Queue<QueuedLogEvent> queue;
    private QueuedLogger defaultDelegate;
    /**
     * The reflected log method, filled in by hasLogMethod when the lookup succeeds.
     */
    private Method logMethod;
    /**
     * Null means the lookup has not run yet; after that it holds true or false for the life of
     * this object. setDelegate does not clear it.
     */
    private Boolean loggableCache;

    public LogDelegator(final String name, final Queue<QueuedLogEvent> queue, final boolean silent) {
        this.name = name;
        this.queue = queue;
        this.silent = silent;
    }

    /**
     * Builds the queued fallback once, handing it this delegator and the queue, and then reuses
     * it.
     */
    private MarkerLogger getDefaultDelegate() {
        if (this.defaultDelegate == null) {
            this.defaultDelegate = new QueuedLogger(this, queue);
        }
        return this.defaultDelegate;
    }

    @Override
    public void error(final LogMarker marker, final String msg, final Throwable t) {
        // Each overriding method below resolves its target through getDelegate on every call
        // rather than keeping one, so the current delegate or fallback always receives the call.
        getDelegate().error(marker, msg, t);
    }

    /**
     * A set delegate always wins over silent. For example, with silent true and a delegate set,
     * messages still reach that delegate.
     */
    MarkerLogger getDelegate() {
        if (this.delegate != null) {
            return this.delegate;
        }
        if (this.silent) {
            // The shared no-op logger is returned but not stored in delegate. So isDelegateUnset
            // stays true and isNoOpDelegate stays false.
            return NopLogger.INSTANCE;
        }
        // The queued fallback is also not stored in delegate, so a later setDelegate replaces it
        // for all following calls.
        return getDefaultDelegate();
    }

    @Override
    public void info(final String format, final Object arg) {
        getDelegate().info(format, arg);
    }

    @Override
    public void error(final String msg, final Throwable t) {
        getDelegate().error(msg, t);
    }

    @Override
    public void debug(final LogMarker marker, final String msg) {
        getDelegate().debug(marker, msg);
    }

    @Override
    public void debug(final LogMarker marker, final String format, final Object arg1, final Object arg2) {
        getDelegate().debug(marker, format, arg1, arg2);
    }

    @Override
    public void trace(final LogMarker marker, final String msg) {
        getDelegate().trace(marker, msg);
    }

    @Override
    public void trace(final LogMarker marker, final String format, final Object arg) {
        getDelegate().trace(marker, format, arg);
    }

    @Override
    public void trace(final LogMarker marker, final String msg, final Throwable t) {
        getDelegate().trace(marker, msg, t);
    }

    @Override
    public void trace(final LogMarker marker, final String format, final Object arg1, final Object arg2) {
        getDelegate().trace(marker, format, arg1, arg2);
    }

    @Override
    public void warn(final String msg) {
        getDelegate().warn(msg);
    }

    @Override
    public void warn(final String format, final Object arg1, final Object arg2) {
        getDelegate().warn(format, arg1, arg2);
    }

    @Override
    public void warn(final LogMarker marker, final String format, final Object arg) {
        getDelegate().warn(marker, format, arg);
    }

    @Override
    public void warn(final String format, final Object arg) {
        getDelegate().warn(format, arg);
    }

    @Override
    public void warn(final LogMarker marker, final String format, final Object arg1, final Object arg2) {
        getDelegate().warn(marker, format, arg1, arg2);
    }

    @Override
    public void debug(final String format, final Object arg) {
        getDelegate().debug(format, arg);
    }

    @Override
    public boolean isDebugEnabled2(final LogMarker marker) {
        // Level checks are forwarded as well, so their answer depends on which logger is current
        // at the time of the call.
        return getDelegate().isDebugEnabled2(marker);
    }

    @Override
    public void info(final LogMarker marker, final String format, final Object arg1, final Object arg2) {
        getDelegate().info(marker, format, arg1, arg2);
    }

    @Override
    public boolean isInfoEnabled2(final LogMarker marker) {
        return getDelegate().isInfoEnabled2(marker);
    }

    @Override
    public void info(final LogMarker marker, final String format, final Object... arg) {
        // The varargs array is passed on as the same array, not wrapped again.
        getDelegate().info(marker, format, arg);
    }

    @Override
    public void info(final LogMarker marker, final String msg, final Throwable t) {
        getDelegate().info(marker, msg, t);
    }

    @Override
    public void info(final String msg, final Throwable t) {
        getDelegate().info(msg, t);
    }

    @Override
    public void info(final String msg) {
        getDelegate().info(msg);
    }

    @Override
    public void info2(final String msg) {
        getDelegate().info2(msg);
    }

    @Override
    public void trace(final String msg) {
        getDelegate().trace(msg);
    }

    @Override
    public void error2(final LogMarker marker, final String msg, final Throwable t) {
        getDelegate().error2(marker, msg, t);
    }

    @Override
    public void error(final LogMarker marker, final String format, final Object... arg) {
        getDelegate().error(marker, format, arg);
    }

    @Override
    public void error(final String msg) {
        getDelegate().error(msg);
    }

    @Override
    public void debug(final String format, final Object arg1, final Object arg2) {
        getDelegate().debug(format, arg1, arg2);
    }

    @Override
    public boolean isErrorEnabled2(final LogMarker marker) {
        return getDelegate().isErrorEnabled2(marker);
    }

    @Override
    public void debug(final LogMarker marker, final String format, final Object... arg) {
        getDelegate().debug(marker, format, arg);
    }

    @Override
    public void debug(final String format, final Object... arg) {
        getDelegate().debug(format, arg);
    }

    @Override
    public void debug2(final String format, final Object arg1, final Object arg2) {
        getDelegate().debug2(format, arg1, arg2);
    }

    @Override
    public void debug(final LogMarker marker, final String format, final Object arg) {
        getDelegate().debug(marker, format, arg);
    }

    @Override
    public void debug2(final LogMarker marker, final String format, final Object... arg) {
        getDelegate().debug2(marker, format, arg);
    }

    @Override
    public void debug2(final LogMarker marker, final String msg) {
        getDelegate().debug2(marker, msg);
    }

    @Override
    public void trace(final String format, final Object... arg) {
        getDelegate().trace(format, arg);
    }

    @Override
    public void trace(final String format, final Object arg1, final Object arg2) {
        getDelegate().trace(format, arg1, arg2);
    }

    @Override
    public void trace2(final String format, final Object... arg) {
        getDelegate().trace2(format, arg);
    }

    @Override
    public void warn(final String format, final Object... arg) {
        getDelegate().warn(format, arg);
    }

    @Override
    public void warn(final String msg, final Throwable t) {
        getDelegate().warn(msg, t);
    }

    @Override
    public void warn2(final String msg, final Throwable t) {
        getDelegate().warn2(msg, t);
    }

    @Override
    public void error2(final String msg, final Throwable t) {
        getDelegate().error2(msg, t);
    }

    @Override
    public void error(final LogMarker marker, final String msg) {
        getDelegate().error(marker, msg);
    }

    @Override
    public void error(final String format, final Object... arg) {
        getDelegate().error(format, arg);
    }

    @Override
    public void error(final String format, final Object arg1, final Object arg2) {
        getDelegate().error(format, arg1, arg2);
    }

    @Override
    public void error(final LogMarker marker, final String format, final Object arg) {
        getDelegate().error(marker, format, arg);
    }

    @Override
    public void error2(final LogMarker marker, final String format, final Object... arg) {
        getDelegate().error2(marker, format, arg);
    }

    @Override
    public boolean isTraceEnabled2(final LogMarker marker) {
        return getDelegate().isTraceEnabled2(marker);
    }

    @Override
    public boolean isWarnEnabled2(final LogMarker marker) {
        return getDelegate().isWarnEnabled2(marker);
    }

    @Override
    public void warn2(final LogMarker marker, final String format, final Object arg1, final Object arg2) {
        getDelegate().warn2(marker, format, arg1, arg2);
    }

    @Override
    public void trace(final String format, final Object arg) {
        getDelegate().trace(format, arg);
    }

    @Override
    public void warn3(final String format, final Object arg) {
        getDelegate().warn3(format, arg);
    }

    @Override
    public void info(final LogMarker marker, final String msg) {
        getDelegate().info(marker, msg);
    }

    @Override
    public void info2(final LogMarker marker, final String msg, final Throwable t) {
        getDelegate().info2(marker, msg, t);
    }

    @Override
    public void info(final LogMarker marker, final String format, final Object arg) {
        getDelegate().info(marker, format, arg);
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality depends only on the name. Two delegators named the same with different
        // delegates, queues or silent flags are equal.
        if (this == obj) {
            return true;
        }
        // The exact class comparison means a subclass instance is never equal to a LogDelegator.
        if (obj == null || LogDelegator.class != obj.getClass()) {
            return false;
        }
        final LogDelegator other = (LogDelegator) obj;
        // A null name makes this comparison throw NullPointerException, and hashCode as well.
        if (this.name.equals(other.name)) {
            return true;
        }
        return false;
    }

    /**
     * To know if there is any delegate on the LogDelegator
     *
     * @return TRUE if no delegate
     */
    public boolean isDelegateUnset() {
        // This returns true while the silent or queued fallback is in use, because neither is
        // stored in the delegate field.
        return this.delegate == null;
    }

    /**
     * To know if the delegate on the LogDelegator is a NopLogger
     *
     * @return TRUE if the delegate is a NopLogger
     */
    public boolean isNoOpDelegate() {
        // With no delegate set this is false, since instanceof is false for null, even when a
        // silent delegator is discarding messages.
        return this.delegate instanceof NopLogger;
    }

    /**
     * Passes the record to the delegate's "log" method, if the delegate has one.
     *
     * @param errorInfo record to log
     */
    public void invokeDelegateLog(ErrorInfo errorInfo) {
        // The record is passed on only when the lookup found a method. Reflection failures are
        // swallowed, and so are exceptions thrown by the log method itself, which arrive wrapped
        // in InvocationTargetException.
        if (hasLogMethod()) {
            try {
                // This calls the delegate field directly, not getDelegate, so the queued and no-op
                // fallbacks never receive these records.
                this.logMethod.invoke(this.delegate, errorInfo);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // ignore
            }
        }
    }

    /**
     * Looks up the delegate's "log" method once and caches the result.
     *
     * @return true if the delegate has a "log" method
     */
    public boolean hasLogMethod() {
        // The cached answer is returned even if setDelegate has since installed a different
        // delegate.
        if (this.loggableCache != null) {
            return this.loggableCache;
        }
        try {
            // getMethod finds only public methods, including inherited ones, that take exactly one
            // ErrorInfo parameter. With no delegate set, getClass throws NullPointerException and
            // nothing is cached.
            this.logMethod = this.delegate.getClass()
                    .getMethod("log", ErrorInfo.class);
            this.loggableCache = true;
        } catch (NoSuchMethodException e) {
            this.loggableCache = false;
        }

        return this.loggableCache;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // The hash comes from the name only, which keeps it consistent with equals.
        return this.name.hashCode();
    }

    @Override
    public boolean isDebugEnabled() {
        return getDelegate().isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return getDelegate().isErrorEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return getDelegate().isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return getDelegate().isTraceEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return getDelegate().isWarnEnabled();
    }

    public void setDelegate(final MarkerLogger delegate) {
        // There is no null check; passing null brings back the silent or queued fallback chosen in
        // getDelegate.
        this.delegate = delegate;
    }
}
