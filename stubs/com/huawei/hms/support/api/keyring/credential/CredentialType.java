// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.CredentialType, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

public class CredentialType {
    public static Object PASSWORD;  // TODO type: case TYPE_PASSWORD:                 credentialType = CredentialType.PASSWORD;

    public static Object TOKEN;  // TODO type: case TYPE_TOKEN:                 credentialType = CredentialType.TOKEN;

    public static Object FEDERATION;  // TODO type: case TYPE_FEDERATION:                 credentialType = CredentialType.FEDERATION;
}
