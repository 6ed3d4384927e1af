/*
 * Per-Application source of country, country code and locale for AgreementUtil, which routes its
 * setLocale calls to setCountry.
 */
package com.huawei.fastapp.agreement;

import android.app.Application;

public interface AgreementProvider {
    String getCountry(Application application);

    void setCountry(Application application, String locale);

    String getCountryCode(Application application);

    String getLocale(Application application);
}
