package com.huawei.fastapp;

/**
 * Read-only view of one error: its code, type, source, description, message, arguments, cause and
 * time.
 */
public interface ErrorInfo {

    /**
     * get error arguments
     */
    Object[] getArguments();

    /**
     * get error type
     */
    ErrorType getErrorType();

    /**
     * get error code
     */
    String getErrorCode();

    /**
     * get error description
     */
    String getErrorDescription();

    /**
     * get error source
     */
    ErrorSource getSource();

    /**
     * get Throwable
     */
    Throwable getThrowable();

    /**
     * get error message
     */
    String getMessage();

    long getTimeStamp();
}
