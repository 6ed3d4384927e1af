// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): exception.GeneralException, a framework error with its code.
package com.huawei.hmf.orb.exception;

public class GeneralException extends Exception {
    private final int errorCode;

    public GeneralException(int errorCode) {
        super("error code " + errorCode);
        this.errorCode = errorCode;
    }

    public GeneralException(int errorCode, Exception cause) {
        super("error code " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
