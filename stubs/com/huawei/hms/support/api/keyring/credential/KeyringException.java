// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.KeyringException, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

public class KeyringException extends Exception {
    public int getErrorCode() {
        return 0;
    }

    public String getMessage() {
        return null;
    }
}
