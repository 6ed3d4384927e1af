// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.log.common.Base64, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.log.common;

public class Base64 {
}
