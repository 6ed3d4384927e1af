/*
 * Resolves country codes from several sources: a service zone from DeviceSession, the user
 * session's home country, the default Locale, ROM system properties, and a per-instance cache.
 * getToken reads the ROM properties. getAppName puts the service zone, the locale and the cache in
 * front of getToken, and getServiceCountry puts the user's home country in front of getAppName.
 * The boolean checks compare these results with CN.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.basement.utils.NonNullUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;

import java.util.Locale;

public class DefaultHomeCountry implements AppInfoApi {
    private static final String TAG = "DefaultHomeCountryImpl";
    /**
     * Filled only by getAppName from a non-empty getToken result and never cleared, so later calls
     * skip the property reads.
     */
    private String cachedCountry = "";

    public String homeCountry = "";

    private interface CountryCodes {
        String COUNTRY_CN = "CN";

        String COUNTRY_RU = "RU";

        String COUNTRY_IR = "IR";

        String COUNTRY_TW = "TW";
    }

    @NonNull
    private String getLocaleCountry() {
        // Gives an empty string instead of null when there is no default locale, so callers can
        // compare without a null check.
        String localeCountry = "";
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null && defaultLocale.getCountry() != null) {
            localeCountry = defaultLocale.getCountry();
        }
        return localeCountry;
    }

    /**
     * 是否是台湾ROM，这里以TW为台湾
     *
     * @return true:台湾版 false:非台湾版
     */
    private static boolean isTaiwanRom() {
        // A missing property does not match, so only an hbc.country of TW, in any case, counts.
        String hbc = SystemPropertyUtils.getSystemProperty("hbc.country");
        return CountryCodes.COUNTRY_TW.equalsIgnoreCase(hbc);
    }

    @Override
    public String getAppId() {
        // homeCountry is rewritten and logged only when it does not already hold CN; CN is
        // returned in every case.
        if (!NonNullUtils.toNonNull(CountryCodes.COUNTRY_CN).equals(homeCountry)) {
            homeCountry = CountryCodes.COUNTRY_CN;
            AppLogger.traceLog(TAG, "getHomeCountry(): " + CountryCodes.COUNTRY_CN);
        }
        return CountryCodes.COUNTRY_CN;
    }

    @Override
    public boolean isAvailable() {
        return CountryCodes.COUNTRY_CN.equalsIgnoreCase(SystemPropertyUtils.getSystemProperty("ro.product.locale.region"));
    }

    /**
     * Resolution order is the service zone, then a CN default locale, then the cache, then
     * getToken, then the locale country. With no service zone, locale US, an empty cache and a
     * region property of cn, getToken gives CN, which is cached and returned.
     */
    @Override
    public String getAppName() {
        // 内置国家码
        String internalCountryCode = DeviceSession.getInstance().getServiceZone();
        if (!TextUtils.isEmpty(internalCountryCode)) {
            return internalCountryCode;
        }
        if (CountryCodes.COUNTRY_CN.equalsIgnoreCase(getLocaleCountry())) {
            return CountryCodes.COUNTRY_CN;
        }
        // 缓存，发现缓存，优先使用。
        String tempCountryCode = cachedCountry;
        if (!TextUtils.isEmpty(tempCountryCode)) {
            return tempCountryCode;
        }
        tempCountryCode = getToken();
        if (!TextUtils.isEmpty(tempCountryCode)) {
            cachedCountry = tempCountryCode;
            return tempCountryCode;
        }
        return getLocaleCountry();
    }

    @Override
    public boolean isDebug() {
        return CountryCodes.COUNTRY_CN.equalsIgnoreCase(getToken());
    }

    @Override
    public boolean isEnabled() {
        IAgreementData agreementData = HmfUtils.create("AgreementData", IAgreementData.class);
        // A trial-signed agreement returns false before any session or country lookup.
        if (agreementData.getSignType() == SignType.TRIAL) {
            return false;
        }
        String userCountryCode = UserSession.getInstance().getHomeCountry();
        String internalCountryCode = DeviceSession.getInstance().getServiceZone();
        // Otherwise true only when neither the user session nor the device session holds a country
        // and getAppId is not CN.
        return TextUtils.isEmpty(userCountryCode) && TextUtils.isEmpty(internalCountryCode)
                && !CountryCodes.COUNTRY_CN.equals(getAppId());
    }

    @Override
    public boolean isLoggedIn() {
        return CountryCodes.COUNTRY_CN.equalsIgnoreCase(getAppId());
    }

    @Override
    public String getServiceCountry() {
        String countryCode = UserSession.getInstance().getHomeCountry();
        // A non-empty home country from the user session wins; otherwise the whole getAppName
        // chain runs.
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        return getAppName();
    }

    /**
     * Order: a TW hbc.country wins, then ro.product.locale.region upper-cased in Locale.US so the
     * result does not depend on the device language, then a ro.product.locale that contains CN.
     */
    @Override
    public String getToken() {
        // 台湾版本特殊判断
        if (isTaiwanRom()) {
            AppLogger.infoLog(TAG, "getHomeCountryFromRom, hbc.country is tw");
            return CountryCodes.COUNTRY_TW;
        }
        String countryCode = SystemPropertyUtils.getSystemProperty("ro.product.locale.region");
        if (!StringCheckUtils.isEmpty(countryCode)) {
            AppLogger.infoLog(TAG, "ro.product.locale.region=" + countryCode);
            return countryCode.toUpperCase(Locale.US);
        }
        String locale = SystemPropertyUtils.getSystemProperty("ro.product.locale");
        if (!StringCheckUtils.isEmpty(locale)) {
            AppLogger.infoLog(TAG, "ro.product.locale=" + locale);
            if (locale.contains(CountryCodes.COUNTRY_CN)) {
                return CountryCodes.COUNTRY_CN;
            }
        }
        // The locale is passed to i.b with the index after its last hyphen only when there is at
        // least one character after that hyphen; a non-empty result is then upper-cased in
        // Locale.US.
        int index = locale.lastIndexOf("-");
        if (index >= 0 && (index + 1) < locale.length()) {
            locale = com.huawei.secure.android.common.util.i.b(locale, index + 1);
        }
        if (!StringCheckUtils.isEmpty(locale)) {
            locale = locale.toUpperCase(Locale.US);
        }
        return locale;
    }
}
