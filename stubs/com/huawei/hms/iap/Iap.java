// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.Iap, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.iap;

public class Iap {
}
