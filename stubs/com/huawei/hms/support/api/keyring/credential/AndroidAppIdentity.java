// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.AndroidAppIdentity, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

public class AndroidAppIdentity {
    public AndroidAppIdentity(String a0, String a1, String a2) {
    }

    public String getPackageName() {
        return null;
    }

    public String getCertHash() {
        return null;
    }
}
