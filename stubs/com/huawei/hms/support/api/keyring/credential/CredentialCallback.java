// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.CredentialCallback, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

import java.util.List;

public class CredentialCallback<T> {
    public void onSuccess(boolean a0) {
    }

    public void onSuccess(Void a0) {
    }

    public void onSuccess(PrivilegedCredential a0) {
    }

    public void onSuccess(Object a0) {
    }

    public void onSuccess(List<PrivilegedCredential> a0) {
    }
}
