// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): util.SecurityCommonException, an error of the library with its message (j()).
package com.huawei.secure.android.common.util;

public class SecurityCommonException extends Exception {
    private final String msgDes;

    public SecurityCommonException(String msgDes) {
        super(msgDes);
        this.msgDes = msgDes;
    }

    public String j() {
        return msgDes;
    }
}
