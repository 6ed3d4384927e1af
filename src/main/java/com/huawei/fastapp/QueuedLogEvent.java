/*
 * Holds one logged event as plain fields and exposes them through ErrorInfo. The fields are
 * package-visible, so same-package code can fill them directly as well as through the setters.
 */
package com.huawei.fastapp;

public class QueuedLogEvent implements ErrorInfo {

    LogDelegator detail;

    LogMarker handler;

    LogSource type;

    Object[] args;

    String name;

    String message;

    String tag;

    Throwable error;

    long timeStamp;

    /**
     * Several getters map to fields with different names. getErrorDescription returns name,
     * getErrorType returns handler, getErrorCode returns tag and getSource returns type, so these
     * setter pairs have to be matched by field.
     */
    @Override
    public String getErrorDescription() {
        return name;
    }

    @Override
    public Object[] getArguments() {
        return args;
    }

    @Override
    public LogMarker getErrorType() {
        return handler;
    }

    @Override
    public String getErrorCode() {
        return tag;
    }

    @Override
    public LogSource getSource() {
        return type;
    }

    @Override
    public Throwable getThrowable() {
        return error;
    }

    /**
     * getDetail is not part of the ErrorInfo overrides here, so only callers holding a
     * QueuedLogEvent can read it.
     */
    public LogDelegator getDetail() {
        return detail;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setType(LogSource type) {
        this.type = type;
    }

    public void setDetail(LogDelegator detail) {
        this.detail = detail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHandler(LogMarker handler) {
        this.handler = handler;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
