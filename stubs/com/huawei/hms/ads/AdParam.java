// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.AdParam, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads;

public class AdParam {
}
