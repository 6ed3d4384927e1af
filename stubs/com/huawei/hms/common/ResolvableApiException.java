// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.ResolvableApiException, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.common;

public class ResolvableApiException {
}
