// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.utils.Logger, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.jsb.sdk.utils;

public class Logger {
}
