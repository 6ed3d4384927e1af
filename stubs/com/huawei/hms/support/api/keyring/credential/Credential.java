// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.Credential, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.api.keyring.credential;

public class Credential {
}
