// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): PrivilegedCredentialClient, the keyring's credential calls.
package com.huawei.hms.support.api.keyring.credential;

import java.util.List;

public interface PrivilegedCredentialClient {
    void saveCredential(AppIdentity invoker, Credential credential, String sharingInfo, CredentialCallback<Void> callback);

    void getCredential(AppIdentity invoker, AppIdentity owner, CredentialType type, String username,
        CredentialCallback<PrivilegedCredential> callback);

    void isSupported(CredentialCallback<Boolean> callback);

    void findCredential(AppIdentity invoker, List<AppIdentity> owners, String sharingInfo,
        CredentialCallback<List<PrivilegedCredential>> callback);

    void deleteCredential(AppIdentity invoker, Credential credential, CredentialCallback<Void> callback);
}
