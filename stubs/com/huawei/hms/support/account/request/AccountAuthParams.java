// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.request.AccountAuthParams, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
}
