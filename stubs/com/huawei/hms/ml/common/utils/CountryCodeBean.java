// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.common.utils.CountryCodeBean, with only the members this project calls.
// The country code comes from the mobile network, else the SIM, else the locale (upper case; "UNKNOWN" when none is known).
package com.huawei.hms.ml.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodeBean {
    private static final String UNKNOWN = "UNKNOWN";

    private final String countryCode;

    public CountryCodeBean(Context a0, boolean a1) {
        countryCode = resolve(a0);
    }

    public String getCountryCode() {
        return countryCode;
    }

    private static String resolve(Context context) {
        if (context != null) {
            Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (service instanceof TelephonyManager) {
                TelephonyManager telephony = (TelephonyManager) service;
                String code = telephony.getNetworkCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = telephony.getSimCountryIso();
                }
                if (!TextUtils.isEmpty(code)) {
                    return code.toUpperCase(Locale.ENGLISH);
                }
            }
        }
        String country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) ? UNKNOWN : country.toUpperCase(Locale.ENGLISH);
    }
}
