// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): ErrorCode, the kit's error codes.
package com.huawei.hms.support.api.keyring.credential;

public enum ErrorCode {
    SYSTEM_INNER_ERROR(2001),

    PARAM_ERROR(2002),

    INVOKER_ERROR(2003),

    ANDROID_VERSION_ERROR(2004);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }
}
