// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.KeyringOptions, the keyring API options.
package com.huawei.hms.support.api.keyring.credential;

import com.huawei.hms.api.Api;

public class KeyringOptions implements Api.ApiOptions.Optional {
}
