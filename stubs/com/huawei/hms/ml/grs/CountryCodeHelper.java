// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.grs.CountryCodeHelper, with only the members this project calls.
package com.huawei.hms.ml.grs;

public class CountryCodeHelper {
    public static String getInstance() {
        return null;
    }
}
