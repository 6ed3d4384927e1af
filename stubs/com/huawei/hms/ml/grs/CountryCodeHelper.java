// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.grs.CountryCodeHelper, with only the members this project calls.
// Works out the device's country code once per prepare call (network, SIM, then locale; see CountryCodeBean).
package com.huawei.hms.ml.grs;

import android.content.Context;

import com.huawei.hms.ml.common.utils.CountryCodeBean;

public class CountryCodeHelper {
    private static final CountryCodeHelper INSTANCE = new CountryCodeHelper();

    private volatile String countryCode;

    public static CountryCodeHelper getInstance() {
        return INSTANCE;
    }

    public CountryCodeHelper prepare(Context context, boolean forceRefresh) {
        if (countryCode == null || forceRefresh) {
            countryCode = new CountryCodeBean(context, false).getCountryCode();
        }
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
