// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.account.service.AccountAuthService, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.account.service;

public class AccountAuthService {
}
