// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.QuickAppIdentity, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

public class QuickAppIdentity {
    public QuickAppIdentity(String a0, String a1, String a2) {
    }

    public String getPackageName() {
        return null;
    }

    public String getCertHash() {
        return null;
    }
}
