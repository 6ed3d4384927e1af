/*
 * Holds device-dependent UI settings in static state: init reads the ro.config.hw_optb system
 * property into isHwOptb and loads the localized wireless-network labels, and later calls read
 * that state. chooseByHwOptb and replaceWifiWithWlan both branch on the flag, so init should run
 * before them; until then the flag is false and the labels keep their built-in defaults.
 * showInstalledAppDetails opens the system app-details screen for a package, choosing the intent
 * form by API level.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;

/**
 * App Setting Utilities class
 */
public abstract class AppSettingUtil {
    private static final String LOG_TAG = "AppSettingUtil";

    private static final String PKG_EXTRA_KEY = "pkg";

    private static final String APP_PKG_EXTRA_KEY = "com.android.settings.ApplicationPkgName";

    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";

    private static final String HW_OPTB_VALUE = "156";

    /**
     * Replacement text for every matched variant; init overwrites it, wifiText and wiFiHyphenText
     * from string resources, while wiFiUpperText keeps its default.
     */
    private static String wlanText = "WLAN";

    private static String wifiText = "WiFi";

    private static String wiFiHyphenText = "Wi-Fi";

    private static String wiFiUpperText = "WI-FI";

    /**
     * whether ro.config.hw_optb equals 156
     */
    private static boolean isHwOptb;

    /**
     * init
     *
     * @param context Context
     */
    public static void init(Context context) {
        // The property is read before the null checks, so the flag is set even when no usable
        // context is passed.
        isHwOptb = (HW_OPTB_VALUE.equals(SystemPropertiesEx.get("ro.config.hw_optb", "")));
        if (context == null) {
            return;
        }
        if (context.getResources() == null) {
            return;
        }
        wlanText = context.getString(com.huawei.appmarket.hiappbase.R.string.wlan_str);
        wifiText = context.getString(com.huawei.appmarket.hiappbase.R.string.wifi_str);
        wiFiHyphenText = context.getString(com.huawei.appmarket.hiappbase.R.string.wi_fi_str);
    }

    /**
     * Debug model
     *
     * @return boolean
     */
    private static boolean isDebugMode() {
        return false;
    }

    /**
     * Is over seasRegion
     *
     * @return boolean
     */
    public static boolean isOverseasRegion() {
        // Reports overseas unless the language is zh and the country is CN; isDebugMode returns
        // false, so it never forces the result.
        return isDebugMode() || !DeviceUtil.getLanguage().equals("zh") || !DeviceUtil.getCountry().equals("CN");
    }

    /**
     * is hw optb
     *
     * @return boolean
     */
    public static boolean isHwOptbEnabled() {
        return isHwOptb;
    }

    /**
     * show InstalledAppDetails
     *
     * @param context now context
     * @param pkg     package name
     */
    public static void showInstalledAppDetails(Context context, String pkg) {
        try {
            Intent intent = new Intent();
            // A context that is not an Activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to launch an activity from it.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            final int apiLevel = Build.VERSION.SDK_INT;
            // API 9 and later pass the package as a package: URI on the settings action; older
            // levels open the settings class directly and pass the name as an extra whose key is
            // pkg on API 8 and the longer key below that.
            if (apiLevel >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", pkg, null);
                intent.setData(uri);
            } else {
                final String appPkgName = (8 == apiLevel ? PKG_EXTRA_KEY : APP_PKG_EXTRA_KEY);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_CLASS);
                intent.putExtra(appPkgName, pkg);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no activity resolving the intent, is logged and swallowed, so
            // callers get no signal.
            Logger.verboseLog(LOG_TAG, "showInstalledAppDetails error");
        }
    }

    /**
     * Returns the adapted value when hw optb is enabled, otherwise the default value
     *
     * @param adaptValue  adaptValue
     * @param defaultValue defaultValue
     * @return return
     */
    public static int chooseByHwOptb(int adaptValue, int defaultValue) {
        if (isHwOptbEnabled()) {
            return adaptValue;
        }
        return defaultValue;
    }

    /**
     * get StringReplacingWifi
     *
     * @param context current context
     * @param id      string id
     * @return Return String
     */
    public static String getStringReplacingWifi(Context context, int id) {
        return replaceWifiWithWlan(context.getString(id));
    }

    /**
     * getFormattedSting
     *
     * @param context        current context
     * @param id             string id
     * @param formattedInput style formattedInput
     * @return Return String
     */
    public static String getFormattedString(Context context, int id, int formattedInput) {
        // formattedInput is boxed and passed as the single format argument of the resource string.
        return context.getString(id, formattedInput);
    }

    /**
     * get replaceWifiWithWlan
     *
     * @param oldstr old str
     * @return new str
     */
    public static String replaceWifiWithWlan(String oldstr) {
        // A null input yields an empty string rather than null.
        String newStr = "";
        if (oldstr == null) {
            return newStr;
        }
        // isDebugMode returns false, so replacement happens only when the hw_optb flag is set.
        if (!isHwOptbEnabled() && !isDebugMode()) {
            return oldstr;
        }
        // Variants are tried in order and only the first one found is replaced, at each of its
        // occurrences; with the default labels "WiFi and Wi-Fi" becomes "WLAN and Wi-Fi".
        String wifiTextTmp = wifiText;
        if (oldstr.contains(wifiTextTmp)) {
            return oldstr.replace(wifiTextTmp, wlanText);
        }
        wifiTextTmp = wiFiHyphenText;
        if (oldstr.contains(wifiTextTmp)) {
            return oldstr.replace(wifiTextTmp, wlanText);
        }
        wifiTextTmp = wiFiUpperText;
        if (oldstr.contains(wifiTextTmp)) {
            return oldstr.replace(wifiTextTmp, wlanText);
        }
        return oldstr;
    }
}
