// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.AppIdentity, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

public class AppIdentity {
    public String getName() {
        return null;
    }
}
