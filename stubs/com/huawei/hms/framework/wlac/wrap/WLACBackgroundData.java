// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.wlac.wrap.WLACBackgroundData, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.framework.wlac.wrap;

public class WLACBackgroundData {
}
