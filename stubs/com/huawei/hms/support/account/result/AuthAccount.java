// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.result.AuthAccount, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.account.result;

public class AuthAccount {
}
