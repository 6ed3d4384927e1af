package com.huawei.fastapp;

import android.content.Context;

/**
 * Supplies the service country and region that AgreementRegionHelper answers with once it is initialised.
 */
public interface CountryProvider {
    String getCountry(Context context);

    String getRegion(Context context);
}
