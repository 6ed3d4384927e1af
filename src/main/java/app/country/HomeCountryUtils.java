/*
 * Resolves the two-letter country code the app treats as home and turns country codes into display
 * names. getHomeCountry2 uses the user session's home country for three fixed package names and
 * "CN" for any other package. getUserHomeCountry falls back to getSystemCountry, which tries the
 * device service zone, then a CN default locale, then system properties through getSystemRegion,
 * then the default locale's country. The isIran, isChina and isRussia checks compare against
 * getHomeCountry2. The static cachedCountry only controls when a change is logged.
 */
package app.country;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.app.LocaleHelperEx;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.reflect.ReflectionHelper;
import com.huawei.appgallery.basement.utils.NonNullUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.foundation.util.SystemPropertiesUtil;
import com.huawei.appmarket.sdk.util.StringUtils;
import com.huawei.secure.android.common.util.h;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import app.common.DeviceSession;

/**
 * home country utils.
 */
public class HomeCountryUtils {

    private static final String TAG = "HomeCountryUtils";

    /**
     * Last country getHomeCountry2 resolved; it is compared only to decide whether to log, and
     * never returned to callers.
     */
    private static String cachedCountry = "";


    /**
     * get display name of a country.
     *
     * @param country country
     * @return display name
     */
    public static String getCountryDisplayName(String country) {
        // Blank input returns early, so no Locale is built from an empty region.
        if (StringUtils.isBlank(country)) {
            return "";
        }

        String displayName;

        // From EMUI version 23 the platform helper names the country. Any exception there, and
        // every older version, falls back to getLocalizedCountryName.
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 23) {
            try {
                // Pairs the default language with the given region, so "DE" under a French default
                // becomes the locale fr_DE.
                Locale locale = new Locale(Locale.getDefault().getLanguage(), country);
                displayName = LocaleHelperEx.getDisplayCountry(locale, Locale.getDefault());
            } catch (Exception e) {
                com.huawei.appmarket.sdk.log.HiAppLogger.errorWithThrowable(TAG, "getDisplayCountry Exception:", e);
                displayName = getLocalizedCountryName(country);
            }
        } else {
            displayName = getLocalizedCountryName(country);
        }

        // A blank name from either source is returned as the empty string rather than as-is.
        if (StringUtils.isBlank(displayName)) {
            return "";
        } else {
            return displayName;
        }
    }

    /**
     * get display name of home country.
     *
     * @return display name
     */
    @NonNull
    public static String getHomeCountryName() {
        return getCountryDisplayName(getHomeCountry2());
    }

    /**
     * get current home country.
     *
     * @return home country
     */
    @NonNull
    public static String getHomeCountry2() {
        Context context = com.huawei.appgallery.base.simopt.ApplicationContext.getContext();
        String packageName = context.getPackageName();
        String country;
        // Only these three packages consult the user session; any other package always gets "CN",
        // whatever the device settings.
        if ("com.huawei.appmarket".equals(packageName) || "com.huawei.educenter"
                .equals(packageName) || "com.huawei.gamebox".equals(packageName)) {
            country = getUserHomeCountry();
        } else {
            country = "CN";
        }

        // A change is logged once; repeated calls with the same country stay quiet.
        boolean isNotSame = !NonNullUtils.toNonNull(country)
                .equals(cachedCountry);
        if (isNotSame) {
            cachedCountry = country;
            com.huawei.appmarket.sdk.log.HiAppLogger.info2(TAG, "getHomeCountry(): " + country);
        }

        return country;
    }

    @NonNull
    private static String getLocaleCountry() {
        // Returns the default locale's country, or "" when the locale or its country is null. The
        // country can also be empty, for example for a language-only locale.
        Locale curLocale = Locale.getDefault();
        String country = "";
        if (curLocale != null) {
            String curCountry = curLocale.getCountry();
            if (curCountry != null) {
                country = curCountry;
            }
        }

        return country;
    }

    public static String getSystemRegion() {
        // The region property wins when set. Upper-casing with US rules keeps the result
        // independent of the default locale's case rules.
        String region = SystemPropertiesUtil.get("ro.product.locale.region");
        if (!StringUtils.isBlank(region)) {
            com.huawei.appmarket.sdk.log.HiAppLogger.debug2(TAG, "ro.product.locale.region=" + region);
            return region.toUpperCase(Locale.US);
        }
        String locale = SystemPropertiesUtil.get("ro.product.locale");
        if (!StringUtils.isBlank(locale)) {
            com.huawei.appmarket.sdk.log.HiAppLogger.debug2(TAG, "ro.product.locale=" + locale);
            // Any locale property containing "CN", such as "zh-CN", short-circuits to "CN".
            if (locale.contains("CN")) {
                return "CN";
            }
        }
        // For "en-US", lastIndexOf gives 2 and the pre-increment makes it 3, which is below length
        // 5, so the string and position 3 go to h.a. A trailing hyphen such as "en-" fails the
        // bound check.
        int index = locale.lastIndexOf("-");
        if (index >= 0 && ++index < locale.length()) {
            locale = h.a(locale, index);
        }
        // Only a non-blank result is upper-cased.
        if (!StringUtils.isBlank(locale)) {
            locale = locale.toUpperCase(Locale.US);
        }
        return locale;
    }

    public static String getUserHomeCountry() {
        String country = UserSession.getInstance().getHomeCountry();
        // An empty or null session value falls through to device-based detection.
        if (!TextUtils.isEmpty(country)) {
            return country;
        } else {
            return getSystemCountry();
        }
    }

    /**
     * get device's country.
     *
     * @return country
     */
    public static String getSystemCountry() {
        // Order of precedence: service zone, then a CN default locale (which beats the system
        // region), then the system region, then the locale country. Example: with an empty zone
        // and locale zh_CN the result is "CN" without reading any property.
        String systemCountry = DeviceSession.getInstance()
                .getServiceZone();
        if (!TextUtils.isEmpty(systemCountry)) {
            return systemCountry;
        }
        if ("CN".equalsIgnoreCase(getLocaleCountry())) {
            return "CN";
        }
        systemCountry = getSystemRegion();
        if (!TextUtils.isEmpty(systemCountry)) {
            return systemCountry;
        }

        return getLocaleCountry();
    }

    public static boolean isIran() {
        return "IR".equalsIgnoreCase(getHomeCountry2());
    }

    public static boolean isChina() {
        return "CN".equalsIgnoreCase(getHomeCountry2());
    }

    /**
     * Looks only at the default locale, not at system properties or the session.
     */
    public static boolean isChinaLocale2() {
        com.huawei.appmarket.sdk.log.HiAppLogger.debug2(TAG, "isChinaLocale()");
        return "CN".equalsIgnoreCase(getLocaleCountry());
    }

    public static boolean isChinaRegion() {
        // Uses getSystemRegion, including its ro.product.locale fallback.
        return "CN".equalsIgnoreCase(getSystemRegion());
    }

    /**
     * if system's region is China.
     *
     * @return is China
     */
    public static boolean isChinaSystemRegion() {
        // Unlike isChinaRegion, reads only the region property, with no fallback.
        return "CN".equalsIgnoreCase(SystemPropertiesUtil.get("ro.product.locale.region"));
    }

    /**
     * if country is unknown.
     *
     * @return unknown
     */
    public static boolean isCountryUnknown() {
        // True only when both the session country and the service zone are empty and
        // getHomeCountry2 is not exactly "CN" (case-sensitive). For packages outside the three
        // listed ones getHomeCountry2 returns "CN", so this is always false there.
        return (TextUtils.isEmpty(UserSession.getInstance().getHomeCountry()) && TextUtils
                .isEmpty(DeviceSession.getInstance().getServiceZone())) && !"CN".equals(getHomeCountry2());
    }

    public static boolean isRussia() {
        return "RU".equalsIgnoreCase(getHomeCountry2());
    }

    /**
     * MK, HK, MO and TW map to app string resources; other codes get the JDK name in the default
     * locale. TW uses the JDK name only when property hbc.country equals "tw" ignoring case.
     */
    private static String getLocalizedCountryName(String country) {
        Context context = com.huawei.appgallery.base.simopt.ApplicationContext.getContext();
        if (country.equalsIgnoreCase("MK")) {
            return context.getString(R.string.hiappbase_macedonia);
        }
        if (country.equalsIgnoreCase("HK")) {
            return context.getString(R.string.hiappbase_hongkong);
        }
        if (country.equalsIgnoreCase("MO")) {
            return context.getString(R.string.hiappbase_macau);
        }
        if (country.equalsIgnoreCase("TW")) {
            String hbc_country = SystemPropertiesUtil.get("hbc.country");
            if ("tw".equalsIgnoreCase(hbc_country)) {
                return new Locale("", country).getDisplayCountry();
            }
            return context.getString(R.string.hiappbase_taiwan);
        }
        return new Locale("", country).getDisplayCountry();
    }

    /**
     * get black regions list.
     *
     * @return black regions
     */
    public static ArrayList<String> getBlackRegions() {
        ArrayList<String> blackArea = null;
        // Non-Huawei devices get an empty list without any reflection.
        if (!HwBuildEx.IS_HUAWEI_DEVICE) {
            return new ArrayList<>();
        }
        try {
            // The class and method are looked up at run time; a failure in any step is caught and
            // logged below.
            Class<?> clazz = ReflectionHelper.loadClass("com.huawei.android.app.LocaleHelperEx");
            Method getBlackRegionsMethod = ReflectionHelper.loadMethod(clazz, "getBlackRegions", Context.class, Locale.class);
            // The method is invoked statically (null target) with the app context and default
            // locale; the result is cast without a type check.
            blackArea = (ArrayList<String>) ReflectionHelper.invokeMethod(getBlackRegionsMethod, null, com.huawei.appgallery.base.simopt.ApplicationContext.getContext(), Locale.getDefault());
        } catch (Exception e) {
            com.huawei.appmarket.sdk.log.HiAppLogger.error(TAG, "getBlackRegions error:" + e.toString());
        }
        // Ensures callers never receive null, whether the call failed or returned null.
        if (blackArea == null) {
            blackArea = new ArrayList<>();
        }
        return blackArea;
    }


    /**
     * CountryCodes.
     */
    private interface CountryCodes {

        /**
         * notify china country code.
         */
        String CHINA_CODE = "CN";

        /**
         * notify iran country code.
         */
        String IRAN_CODE = "IR";

        /**
         * notify russia country code.
         */
        String RUSSIA_CODE = "RU";
    }
}
