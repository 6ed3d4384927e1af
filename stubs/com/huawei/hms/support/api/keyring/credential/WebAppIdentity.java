// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.WebAppIdentity, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

public class WebAppIdentity {
    public WebAppIdentity(String a0, String a1) {
    }

    public String getDomain() {
        return null;
    }
}
