// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.error.ErrorResult, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.jsb.sdk.error;

public class ErrorResult {
}
