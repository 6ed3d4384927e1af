// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hwid.service.HuaweiIdAuthService, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.hwid.service;

public class HuaweiIdAuthService {
}
