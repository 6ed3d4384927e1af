// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): PrivilegedCredentialManager,
// which hands out the keyring client (the tree's PrivilegedCredentialClientImpl).
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

public class PrivilegedCredentialManager {
    public static PrivilegedCredentialClient getPrivilegedCredentialClient(Context context) {
        return new PrivilegedCredentialClientImpl(context);
    }
}
