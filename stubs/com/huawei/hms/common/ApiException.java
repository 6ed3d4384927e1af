// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.ApiException, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.common;

public class ApiException {
}
