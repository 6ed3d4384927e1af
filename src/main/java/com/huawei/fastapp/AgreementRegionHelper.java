/*
 * Resolves the user's country, region and product locale through one shared instance that the host
 * configures with init(Application, CountryProvider). Until both are set, each lookup logs and
 * returns a fixed mainland China value: CN, or zh-CN for the locale. Once both are set, country
 * and region come from the provider. The locale is read from Android system properties by
 * reflection and cached. getCountry, isChineseLocale and isChinaCountry are built on these
 * lookups, so their results depend on whether init ran first.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * AgreementRegionHelper
 */
public class AgreementRegionHelper {
    /**
     * tag for debug
     */
    private static final String TAG = "AgreementUtil";

    /**
     * locale for Chinese
     */
    public static final String LOCALE_ZH_CN = "zh-CN";

    /**
     * country code for China mainland
     */
    public static final String COUNTRY_CN = "CN";

    /**
     * single instance
     **/
    public static final AgreementRegionHelper INSTANCE = new AgreementRegionHelper();

    /**
     * Set only by init; while this or provider is null, every lookup takes the fixed China
     * fallback.
     */
    private Application application;

    private CountryProvider provider;

    /**
     * Cache for readProductCountry; once non-empty, it is returned without reading system
     * properties again.
     */
    private String productCountry;

    /**
     * No null checks here; passing null for either argument leaves the helper in fallback mode.
     */
    public void init(Application application, CountryProvider provider) {
        this.application = application;
        this.provider = provider;
    }
     /**
     *
     * @return product's country from "ro.product.locale.language" and "ro.product.locale.region"
     *           or "ro.product.locale"
     */
     private String readProductCountry() {

        // A null or empty cache is not treated as cached, so a device whose properties stay empty
        // is queried again on every call.
        if (!TextUtils.isEmpty(productCountry)) {
            return productCountry;
        }

        String exceptionTag = "getProductCountry other exception.";
        try {
            // SystemProperties.get is a static method reached by reflection, so the receiver
            // passed to invoke is ignored.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getDeclaredMethod("get", String.class);
            Object languageInfo = method.invoke(systemPropertiesClass, "ro.product.locale.language");
            Object regionInfo = method.invoke(systemPropertiesClass, "ro.product.locale.region");
            String language = "";
            String region = "";
            if (languageInfo != null && languageInfo instanceof String) {
                language = (String) languageInfo;
            }
            if (regionInfo != null && regionInfo instanceof String) {
                region = (String) regionInfo;
            }
            // Example: language "zh" and region "CN" give "zh-CN". If either is empty, the single
            // "ro.product.locale" value is used instead; if that value is not a String,
            // productCountry keeps its previous value.
            if (TextUtils.isEmpty(language) || TextUtils.isEmpty(region)) {
                Object locale = method.invoke(systemPropertiesClass, "ro.product.locale");
                if (locale instanceof String) {
                    productCountry = (String) locale;
                }
            } else {
                productCountry = language + "-" + region;
            }
            return productCountry;
        } catch (ClassNotFoundException classException) {
            exceptionTag = " getProductCountry ClassNotFoundException.";
        } catch (NoSuchMethodException methodException) {
            exceptionTag = " getProductCountry NoSuchMethodException.";
        } catch (IllegalArgumentException illException) {
            exceptionTag = "getProductCountry IllegalArgumentException.";
        } catch (IllegalAccessException accessException) {
            exceptionTag = "getProductCountry IllegalAccessException.";
        } catch (InvocationTargetException targetException) {
            exceptionTag = "getProductCountry InvocationTargetException.";
        } catch (Exception exception) {
            // logged below with the default message
        }
        // Reached only after an exception; whatever productCountry held is returned, possibly
        // null.
        FastLogUtils.e(TAG, exceptionTag);
        return productCountry;
    }

    /**
     * Package-private; this is the raw provider value that getCountry may replace.
     */
    String getCountryFromProvider() {
        if (provider == null || application == null) {
            FastLogUtils.i(TAG, "it is cart app");
            return AgreementRegionHelper.COUNTRY_CN;
        }

        return provider.getCountry(application);
    }

    /**
     * get region from the provider
     */
    public String getRegionFromProvider() {
        if (provider == null || application == null) {
            FastLogUtils.i(TAG, "it is cart app");
            return AgreementRegionHelper.COUNTRY_CN;
        }

        return provider.getRegion(application);
    }

    /**
     * The locale comes from system properties only when a provider is configured; otherwise it is
     * always zh-CN.
     */
    public String getProductLocale() {
        if (provider == null || application == null) {
            FastLogUtils.i(TAG, "it is cart app");
            return AgreementRegionHelper.LOCALE_ZH_CN;
        }

        return readProductCountry();
    }

    /**
     * get country code of current user
     *
     * @return country code, CN when it is empty and the product locale is zh-CN.
     */

    public String getCountry() {
        // Example: the provider returns "" or null and the product locale is "ZH-cn" (compared
        // ignoring case), so the result is "CN". A non-empty provider value is returned unchanged.
        String country = getCountryFromProvider();
        if (TextUtils.isEmpty(country) && isChineseLocale()) {
            country = COUNTRY_CN;
        }

        return country;
    }

    /**
     * judge if the product locale is zh-CN
     *
     * @return boolean if the product locale is zh-CN
     */
    public boolean isChineseLocale() {
        // A null locale from readProductCountry simply compares as false.
        if (LOCALE_ZH_CN.equalsIgnoreCase(getProductLocale())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * judge if current user in China mainland
     *
     * @return boolean if the user is in China mainland
     */
    public boolean isChinaCountry() {
        // Without init, getCountry yields CN, so this returns true.
        if (COUNTRY_CN.equalsIgnoreCase(getCountry())) {
            return true;
        } else {
            return false;
        }
    }
}
