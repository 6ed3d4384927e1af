/*
 * Logger whose every level reports disabled and whose every log call ignores its arguments, so
 * callers that check the isXxxEnabled methods skip building messages. One shared instance is
 * exposed, and since all overrides are final, a subclass cannot turn any level back on.
 */
package com.huawei.fastapp;

/**
 * This logger is analogous to the null device on Unix systems.
 */
public class NopLogger extends AbstractMarkerLogger {
    /**
     * Fixed serial version id so the serialized form stays compatible.
     */
    private static final long serialVersionUID = -517220405410904473L;

    /**
     * The unique instance of NopLogger.
     */
    public final static NopLogger INSTANCE = new NopLogger();

    /**
     * Protected, so code outside the package and outside subclasses uses INSTANCE.
     */
    protected NopLogger() {
    }

    /**
     * Return the name of this <code>NopLogger</code> instance.
     *
     * @return the string "NOP"
     */
    @Override
    public String getName() {
        return "NOP";
    }

    /* trace */

    @Override
    final public boolean isTraceEnabled() {
        // Always false, so guarded trace calls never format their arguments.
        return false;
    }

    /**
     * Each trace overload, including the varargs and Throwable forms, drops its arguments; nothing
     * is formatted, stored or written.
     */
    @Override
    final public void trace(final String msg) {
        // NOP
    }

    @Override
    final public void trace(final String msg, final Object arg) {
        // NOP
    }

    @Override
    final public void trace(final String msg, final Object arg1, final Object arg2) {
        // NOP
    }

    @Override
    final public void trace(final String msg, final Object... argArray) {
        // NOP
    }

    @Override
    final public void trace(final String msg, final Throwable t) {
        // NOP
    }

    /* debug */

    @Override
    final public boolean isDebugEnabled() {
        // Always false; every debug overload below is empty.
        return false;
    }

    @Override
    final public void debug(final String msg) {
    }

    @Override
    final public void debug(final String msg, final Object arg) {
    }

    @Override
    final public void debug(final String msg, final Object arg1, final Object arg2) {
    }

    @Override
    final public void debug(final String msg, final Object... argArray) {
    }

    @Override
    final public void debug(final String msg, final Throwable t) {
    }

    /* info */

    @Override
    final public boolean isInfoEnabled() {
        // Always false; every info overload below is empty.
        return false;
    }

    @Override
    final public void info(final String msg) {
    }

    @Override
    final public void info(final String msg, final Object arg) {
    }

    @Override
    final public void info(final String msg, final Object arg1, final Object arg2) {
    }

    @Override
    final public void info(final String msg, final Object... argArray) {
    }

    @Override
    final public void info(final String msg, final Throwable t) {
    }

    /* warn */

    @Override
    final public boolean isWarnEnabled() {
        // Always false; every warn overload below is empty.
        return false;
    }

    @Override
    final public void warn(final String msg) {
    }

    @Override
    final public void warn(final String msg, final Object arg) {
    }

    @Override
    final public void warn(final String msg, final Object arg1, final Object arg2) {
    }

    @Override
    final public void warn(final String msg, final Object... argArray) {
    }

    @Override
    final public void warn(final String msg, final Throwable t) {
    }

    /* error */

    @Override
    final public boolean isErrorEnabled() {
        // Always false; every error overload below is empty, including the one taking a Throwable.
        return false;
    }

    @Override
    final public void error(final String msg) {
    }

    @Override
    final public void error(final String msg, final Object arg) {
    }

    @Override
    final public void error(final String msg, final Object arg1, final Object arg2) {
    }

    @Override
    final public void error(final String msg, final Object... args) {
    }

    @Override
    final public void error(final String msg, final Throwable t) {
    }
}
