// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.common.NetworkUtil, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.framework.common;

public class NetworkUtil {
}
