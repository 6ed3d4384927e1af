/*
 * Resolves country-related values for the app. Most getters forward to the AppInfoApi
 * implementation returned by InterfaceBusManager, while display names are worked out here.
 * getCountryDisplayName prefers the platform LocaleHelperEx lookup on EMUI version 23 or later and
 * otherwise falls back to getCountryNameFromCode. That fallback uses app string resources for a
 * few codes and Locale's own display name for the rest. getBlackRegions reaches LocaleHelperEx
 * through reflection, and isTaiwanRegion combines a system property, the home country code and the
 * display version.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.android.app.LocaleHelperEx;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.reflect.ReflectionHelper;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class HomeCountryUtils {
    private static final String TAG = "HomeCountryUtils";

    private interface CountryCodes {
        String CHINA = "CN";
        String TAIWAN = "TW";
        String HONG_KONG = "HK";
        String MACAU = "MO";
    }

    public static ArrayList<String> getBlackRegions() {
        // Devices other than Huawei get an empty list without any reflection attempt.
        if (!HwBuildEx.IS_HUAWEI_DEVICE) {
            return new ArrayList<String>();
        }
        ArrayList<String> blackRegions = null;
        try {
            // Any failure to load the class or method, or to invoke it, is logged and ends as an
            // empty list. A null result also becomes an empty list, so callers never receive null.
            Class<?> c = ReflectionHelper.loadClass("com.huawei.android.app.LocaleHelperEx");
            Method m = ReflectionHelper.loadMethod(c, "getBlackRegions", Context.class, Locale.class);
            blackRegions = (ArrayList<String>) ReflectionHelper.invokeMethod(m, null,
                    AppContextHolder.getInstance().getContext(), Locale.getDefault());
        } catch (Exception e) {
            AppLogger.verboseLog(TAG, "getBlackRegions error:" + e.toString());
        }
        return blackRegions == null ? new ArrayList<String>() : blackRegions;
    }

    public static String getCountryDisplayName(String country) {
        if (StringCheckUtils.isEmpty(country)) {
            return "";
        }

        String countryName = null;
        boolean resolved = false;
        // Only EMUI version 23 and later use the platform lookup; older versions go straight to
        // the resource fallback.
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 23) {
            try {
                Locale defaultLocale = Locale.getDefault();
                // Use the default language with country code to get country name.
                Locale countryLocale = new Locale(defaultLocale.getLanguage(), country);
                countryName = LocaleHelperEx.getDisplayCountry(countryLocale, defaultLocale);
                // resolved is set even when the lookup returned null or empty; the fallback is
                // then skipped and the method returns "".
                resolved = true;
            } catch (Exception e) {
                AppLogger.warnLog(TAG, "getDisplayCountry Exception:" + e.toString());
            }
        }

        if (!resolved) {
            countryName = getCountryNameFromCode(country);
        }

        return StringCheckUtils.isEmpty(countryName) ? "" : countryName;
    }

    /**
     * Get home country display name, with default locale language.
     * @return Country display name
     */
    @NonNull
    public static String getHomeCountryDisplayName() {
        // An empty home code makes getCountryDisplayName return "".
        return getCountryDisplayName(getHomeCountryCode());
    }

    @NonNull
    public static String getHomeCountryCode() {
        // The home country code is whatever getAppId returns on the AppInfoApi implementation.
        return InterfaceBusManager.callMethod(AppInfoApi.class).getAppId();
    }

    public static String getCountryCode() {
        return InterfaceBusManager.callMethod(AppInfoApi.class).getToken();
    }

    /**
     * countryCode must be non-null; getCountryDisplayName rejects empty input before calling here.
     * Every comparison ignores case.
     */
    private static String getCountryNameFromCode(String countryCode) {
        int resourceId;
        Context context = AppContextHolder.getInstance().getContext();

        if (countryCode.equalsIgnoreCase("MK")) {
            resourceId = com.huawei.appmarket.hiappbase.R.string.hiappbase_macedonia;
        } else if (countryCode.equalsIgnoreCase(CountryCodes.HONG_KONG)) {
            resourceId = com.huawei.appmarket.hiappbase.R.string.hiappbase_hongkong;
        } else if (countryCode.equalsIgnoreCase(CountryCodes.MACAU)) {
            resourceId = com.huawei.appmarket.hiappbase.R.string.hiappbase_macau;
        } else if (countryCode.equalsIgnoreCase(CountryCodes.TAIWAN)) {
            // For TW, the Locale display name is used only when isTaiwanRegion is true; otherwise
            // the hiappbase_taiwan string is used.
            if (isTaiwanRegion()) {
                return new Locale("", countryCode).getDisplayCountry();
            } else {
                resourceId = com.huawei.appmarket.hiappbase.R.string.hiappbase_taiwan;
            }
        } else {
            // Any other code, such as "DE", is named by Locale in the default locale.
            return new Locale("", countryCode).getDisplayCountry();
        }
        return context.getString(resourceId);
    }

    public static String getServiceCountry() {
        return InterfaceBusManager.callMethod(AppInfoApi.class).getServiceCountry();
    }

    public static String getRegisteredCountry() {
        return InterfaceBusManager.callMethod(AppInfoApi.class).getAppName();
    }

    public static boolean isOverseasService() {
        return InterfaceBusManager.callMethod(AppInfoApi.class).isLoggedIn();
    }

    public static boolean isChinaCode(String countryCode) {
        // The constant is the receiver, so a null countryCode yields false instead of throwing.
        return CountryCodes.CHINA.equalsIgnoreCase(countryCode);
    }

    public static boolean isHomeChina() {

        return InterfaceBusManager.callMethod(AppInfoApi.class).isDebug();
    }

    public static boolean isServiceInChina() {
        return InterfaceBusManager.callMethod(AppInfoApi.class).isAvailable();
    }

    public static boolean isFeatureEnabled() {
        return InterfaceBusManager.callMethod(AppInfoApi.class).isEnabled();
    }

    /**
     * Check whether in Taiwan Region
     *
     * @return true if in Taiwan
     */
    public static boolean isTaiwanRegion() {
        // A "hbc.country" system property of TW, in any case, is enough on its own.
        String hwxgCountry = SystemPropertyUtils.getSystemProperty("hbc.country");
        if (CountryCodes.TAIWAN.equalsIgnoreCase(hwxgCountry)) {
            return true;
        }

        String homeCountryCode = getHomeCountryCode();
        // Otherwise both conditions must hold: a home code of TW and a display version containing
        // "C636". Locale.US keeps the upper-casing independent of the device locale.
        if (CountryCodes.TAIWAN.equalsIgnoreCase(homeCountryCode)) {
            String displayVersion = DeviceUtil.getDisplayVersion();
            if (displayVersion != null
                    && displayVersion.toUpperCase(Locale.US).contains("C636")) {
                return true;
            }
        }
        return false;
    }
}
