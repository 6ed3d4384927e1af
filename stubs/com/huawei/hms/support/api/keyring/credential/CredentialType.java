// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): CredentialType, what a credential holds.
package com.huawei.hms.support.api.keyring.credential;

public enum CredentialType {
    PASSWORD, TOKEN, FEDERATION
}
