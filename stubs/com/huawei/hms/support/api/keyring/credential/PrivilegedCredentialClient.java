// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.PrivilegedCredentialClient, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

import java.util.List;

public interface PrivilegedCredentialClient  {
    Object deleteCredential(AppIdentity a0, PrivilegedCredential a1, CredentialCallback<Void> a2);

    String getCredential(AppIdentity a0, AppIdentity a1, CredentialType a2, String a3, CredentialCallback<PrivilegedCredential> a4);

    void findCredential(AppIdentity a0, List<AppIdentity> a1, String a2, CredentialCallback<List<PrivilegedCredential>> a3);

    boolean isSupported(CredentialCallback<Boolean> a0);

    void saveCredential(AppIdentity a0, PrivilegedCredential a1, String a2, CredentialCallback<Void> a3);

    void saveCredential(AppIdentity a0, Credential a1, String a2, CredentialCallback<Void> a3);
}
