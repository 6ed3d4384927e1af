// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.AccountAuthManager, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.account;

public class AccountAuthManager {
}
