/*
 * Singleton that answers country, country-code and locale queries by delegating to the
 * AgreementProvider and Application stored by setup. Until both are set, each getter logs and
 * returns the CN or zh-CN default, and setLocale does nothing. getResolvedCountry, isChineseLocale
 * and isChinaCountry build on those getters, and the two checks compare case-insensitively.
 */
package com.huawei.fastapp.agreement;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

public class AgreementUtil {

    private static final String TAG = "AgreementUtil";
    public static final String LOCALE_CN = "zh-CN";
    public static final String COUNTRY_CN = "CN";
    public static final AgreementUtil INSTANCE = new AgreementUtil();
    private Application application;
    private AgreementProvider provider;

    public void setup(Application application, AgreementProvider provider) {
        this.application = application;
        this.provider = provider;
    }

    public String getCountry() {
        if (provider != null && application != null) {
            return provider.getCountry(application);
        }
        FastAppLog.info(TAG, "it is cart app");
        return COUNTRY_CN;
    }

    public String getLocale() {
        if (provider != null && application != null) {
            return provider.getLocale(application);
        }
        FastAppLog.info(TAG, "it is cart app");
        return LOCALE_CN;
    }

    /**
     * Falls back to CN only when the code is null or empty and the locale is zh-CN; an empty code
     * with locale "en-rUS" stays empty.
     */
    public String getResolvedCountry() {
        String country = getCountryCode();
        if(TextUtils.isEmpty(country) && isChineseLocale()){
            country = COUNTRY_CN;
        }
        return country;
    }

    public boolean isChineseLocale(){
        return LOCALE_CN.equalsIgnoreCase(getLocale());
    }

    public boolean isChinaCountry(){
        return COUNTRY_CN.equalsIgnoreCase(getResolvedCountry());
    }

    String getCountryCode() {
        if (provider != null && application != null) {
            return provider.getCountryCode(application);
        }
        FastAppLog.info(TAG, "it is cart app");
        return COUNTRY_CN;
    }

    public void setLocale(String locale) {
        if (provider != null && application != null) {
            provider.setCountry(application, locale);
        }
    }
}
