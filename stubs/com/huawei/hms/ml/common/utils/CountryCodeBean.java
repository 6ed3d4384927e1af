// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.common.utils.CountryCodeBean, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.ml.common.utils;

public class CountryCodeBean {
}
