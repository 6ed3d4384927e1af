/*
 * Caches the SDK version code and name from QuickCardVersionInfo in static fields, and returns
 * fixed defaults when the lookup gives nothing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

public class VersionUtils {

    private static final String TAG = "VersionUtils";
    private static final int DEFAULT_SDK_VERSION = 1000;
    private static int sdkVersion = 0;
    private static String sdkVersionName = null;

    /**
     * get sdk version code
     *
     * @return int sdk version
     */
    public static int getSdkVersion() {
        // Only a positive code counts as cached; after a failed lookup sdkVersion stays 0, so each
        // call queries again and returns 1000.
        if (sdkVersion > 0) {
            return sdkVersion;
        }
        sdkVersion = QuickCardVersionInfo.getVersionCode();
        if (sdkVersion == 0) {
            QuickCardLogger.warn(TAG, "get sdk platform version failed and default version: "
                    + DEFAULT_SDK_VERSION);
            return DEFAULT_SDK_VERSION;
        }
        return sdkVersion;
    }

    /**
     * get sdk version name
     *
     * @return String name of the sdk version
     */
    public static String getSdkVersionName() {
        // A null or empty name is queried again on every call, and an empty result returns the
        // hard-coded default name.
        if (!TextUtils.isEmpty(sdkVersionName)) {
            return sdkVersionName;
        }
        sdkVersionName = QuickCardVersionInfo.getVersionName();
        if (TextUtils.isEmpty(sdkVersionName)) {
            QuickCardLogger.warn(TAG, "get sdk version name failed and default version: 11.4.2.204");
            return "11.4.2.204";
        }
        return sdkVersionName;
    }

}
