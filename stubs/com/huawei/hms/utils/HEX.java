// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.utils.HEX, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.utils;

public class HEX {
}
