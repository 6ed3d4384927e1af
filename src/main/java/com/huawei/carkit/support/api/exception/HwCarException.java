package com.huawei.carkit.support.api.exception;

import android.os.RemoteException;

/**
 * Exception class for Hi-Car.
 * 
 */
public class HwCarException extends RemoteException {
    /**
     * Error code when the Car is not connected.
     */
    public static final int ERROR_CODE_CAR_NOT_CONNECTED = 1001;

    public static final int ERROR_CODE_INIT = 2001;

    private static final long serialVersionUID = 6676414194746746753L;

    /**
     * 0 means no error code; toString then leaves out the "errorCode:" prefix.
     */
    private int errorCode = 0;
    private String message;
    private Throwable ownerThrowable;
    /**
     * This is kept apart from the inherited cause, and getCause reports only this field.
     */
    private Throwable cause;

    public HwCarException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * Exception constructor with error code and exception reason.
     *
     * @param errorCode The error code.
     * @param message The throwable that caused this exception.
     */
    public HwCarException(int errorCode, Throwable message) {
        // Nothing is passed to super, so getMessage depends on the override that returns
        // this.message.
        this.errorCode = errorCode;
        this.ownerThrowable = message;
        if (message != null) {
            this.message = message.getMessage();
        }
    }

    public HwCarException(Throwable t) {
        this.ownerThrowable = t;
        if (this.ownerThrowable != null) {
            this.message = ownerThrowable.getMessage();
        }
    }

    @Override
    public Throwable getCause() {
        // A cause set to this exception itself is reported as null, so walking the cause chain
        // cannot loop.
        return cause == this ? null : cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    /**
     * Get error code.
     *
     * @return The error code of this exception.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Set error code.
     *
     * @param errorCode The error code of this exception.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (errorCode != 0) {
            sb.append("errorCode:")
                    .append(errorCode)
                    .append(", ");
        }
        // With no wrapped throwable only the message is shown, and a null message prints as
        // "null".
        if (ownerThrowable == null) {
            sb.append(message);
        } else {
            String className = ownerThrowable.getClass().getName();
            sb.append(className);
            if (message != null) {
                // Adds "ClassName: " unless the message already starts with it, so that prefix is
                // not repeated.
                sb.append(message.startsWith(className + ": ") ? message : (className + ": " + message));
            }
        }
        return sb.toString();
    }
}
