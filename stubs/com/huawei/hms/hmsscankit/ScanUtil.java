// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.hmsscankit.ScanUtil, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.hmsscankit;

public class ScanUtil {
}
