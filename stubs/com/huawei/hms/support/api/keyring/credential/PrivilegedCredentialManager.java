// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.PrivilegedCredentialManager, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

public class PrivilegedCredentialManager {
    public static PrivilegedCredentialClient getPrivilegedCredentialClient(Context a0) {
        return null;
    }
}
