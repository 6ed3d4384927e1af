// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.grs.GrsUtils, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.ml.grs;

public class GrsUtils {
}
