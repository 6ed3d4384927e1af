// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): CredentialCallback, told a keyring call's result or failure.
package com.huawei.hms.support.api.keyring.credential;

public interface CredentialCallback<T> {
    void onSuccess(T result);

    void onFailure(long errorCode, CharSequence description);
}
