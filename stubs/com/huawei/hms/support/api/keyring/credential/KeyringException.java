// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): KeyringException, a failed keyring call with its error code.
package com.huawei.hms.support.api.keyring.credential;

public class KeyringException extends Exception {
    private final int errorCode;

    public KeyringException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
