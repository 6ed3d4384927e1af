// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.util.SecurityCommonException, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.util;

public class SecurityCommonException extends Exception {
    public String j() {
        return null;
    }
}
