// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.wlac.util.BackgroundCallbacks, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.framework.wlac.util;

public class BackgroundCallbacks {
}
