// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.network.grs.GrsBaseInfo, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
}
