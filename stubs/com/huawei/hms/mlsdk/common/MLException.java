// Stands in for the maker's ML kit (com.huawei.hms.mlsdk / com.huawei.hms.ml): mlsdk.common.MLException, a kit error with its code.
package com.huawei.hms.mlsdk.common;

public class MLException extends Exception {
    public static final int UNKNOWN = -1;

    private final int errCode;

    public MLException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public MLException(String message, int errCode, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
