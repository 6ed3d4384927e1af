/*
 * Static helpers for a locale key, the OS release string and the app's version data. Version code,
 * name and short name are read from the app's PackageInfo by loadPackageInfo and cached in static
 * fields. Until a load succeeds, the getters return the defaults (1 and "") and each call tries
 * the load again.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

/**
 * PhoneInfoManager is mainly responsible for querying mobile phone information
 */
public final class PhoneInfoManager {

    private static final String TAG = "TelphoneInformationManager";

    private static int versionCode = 1;

    private static String versionName = "";

    private static String shortVersionName = "";

    private static boolean loaded = false;

    private PhoneInfoManager() {
    }

    /**
     * Language, script and country joined with underscores: ("zh","Hans","CN") gives "zh_Hans_CN"
     * and ("en","","US") gives "en_US". If language or country is empty, the language is returned
     * as it is.
     */
    public static String joinNonEmpty(String defaultLanguage, String defaultScript, String defaultCountry) {
        String defaultLocale = defaultLanguage;
        if (!TextUtils.isEmpty(defaultLanguage) && !TextUtils.isEmpty(defaultCountry)) {
            if (!TextUtils.isEmpty(defaultScript)) {
                defaultLocale = defaultLocale + "_" + defaultScript + "_" + defaultCountry;
            } else {
                defaultLocale = defaultLocale + "_" + defaultCountry;
            }
        }

        return defaultLocale;
    }

    public static String buildKey() {
        return joinNonEmpty(DeviceUtil.getLanguage(), DeviceUtil.getScript(), DeviceUtil.getCountry());
    }

    /**
     * getOsVersion:
     *
     * @return return OS Version.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE.trim();
    }

    /**
     * Cuts the version at its third dot, keeping the first three parts.
     */
    private static String trimVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        int pointCount = 0;
        int index = 0;
        String versionTemp = "";
        for (; index < version.length() && pointCount < 3; index++) {
            if ('.' == version.charAt(index)) {
                pointCount++;
            }
        }
        if (3 == pointCount) {
            versionTemp = com.huawei.secure.android.common.util.i.c(version, 0, index - 1);
        } else {
            versionTemp = version;
        }
        return versionTemp;
    }

    /**
     * get App version code
     *
     * @return App version code
     */
    public static int getVersionCode(Context context) {
        loadPackageInfo(context);
        return versionCode;
    }

    /**
     * get App version name
     *
     * @return App version name
     */
    public static String getVersionName(Context context) {
        loadPackageInfo(context);
        return versionName;
    }

    /**
     * get shortVersionName
     *
     * @return shortVersionName
     */
    public static String getShortVersionName(Context context) {
        loadPackageInfo(context);
        return shortVersionName;
    }

    /**
     * loadPackageInfo
     */
    private static synchronized void loadPackageInfo(Context context) {
        if (loaded) {
            return;
        }
        PackageInfo packageInfo = PackageInfoLoader.getPackageInfo(context.getPackageName(), context, 0);

        if (null == packageInfo) {
            AppLogger.warnLog(TAG, "can not find PackageInfo");
            return;
        }

        versionCode = packageInfo.versionCode;
        versionName = packageInfo.versionName;
        shortVersionName = trimVersion(versionName);
        loaded = true;
    }
}
