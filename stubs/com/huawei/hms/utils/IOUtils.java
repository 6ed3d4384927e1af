// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.utils.IOUtils, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.utils;

public class IOUtils {
}
