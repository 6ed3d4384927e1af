/*
 * Answers country and agreement queries from a single stored region number: region 0 maps to CN
 * and any other value to US. getCountry and getRegion both return the service country for the
 * application context. The agreement version comes from AccountCache, the login user is always
 * empty, and requestAgreement does nothing.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Provider of agreement data related to region.
 */
public class RegionAgreementProvider implements AgreementProvider, CountryProvider {
    private static final String LOG_TAG = "AgreementImpl";
    private static final String DEFAULT_LOCALE = "en-rUS";
    private static final String DEFAULT_REGION = "US";

    @Override
    public void requestAgreement(Application application, final AgreementCallback callback) {
        // nothing to do
    }

    private boolean isChinaRegion(Application application) {
        FastAppPreferences preferences = FastAppPreferences.getInstance(application);
        // A missing preference defaults to 0, so an install with no stored region is treated as
        // the China region.
        int region = preferences.getInt("key_loader_region", 0);
        FastLogUtils.i(LOG_TAG, "isChinaRegion : " + region);
        // region 0 is the China region
        return region == 0;
    }

    @Override
    public String getAgreementVersion(Application application) {
        // The number held by AccountCache is returned as its decimal string.
        return String.valueOf(AccountCache.getInstance().getVersion());
    }

    @Override
    public String getServiceCountry(Application application) {
        if (isChinaRegion(application)) {
            return "CN";
        } else {
            return DEFAULT_REGION;
        }
    }

    @Override
    public String getAgreementCountry(Application application) {
        if (isChinaRegion(application)) {
            return "CN";
        } else {
            return DEFAULT_REGION;
        }
    }

    @Override
    public String getAgreementLoginUser(Application application) {
        return "";
    }

    @Override
    public String getCountry(Context context) {
        // The cast assumes that the application context is the app's Application object; getRegion
        // relies on the same cast.
        return getServiceCountry((Application) context.getApplicationContext());
    }

    @Override
    public String getRegion(Context context) {
        return getServiceCountry((Application) context.getApplicationContext());
    }
}
