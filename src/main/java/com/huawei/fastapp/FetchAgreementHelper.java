/*
 * Chooses agreement settings by host type and builds a locale tag from the device configuration.
 * getAgreementMode and getAgreementVersion branch on the same DeviceUtils.isQuickAppHost() check,
 * so a quick app host always pairs CHINA_MODE with CHINA_VERSION and any other host pairs
 * GLOBAL_MODE with GLOBAL_VERSION.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.utils.FastLogUtils;

public class FetchAgreementHelper {
    private static final String TAG = "FetchAgreementHelper";

    private static final int GLOBAL_MODE = 0;

    private static final int CHINA_MODE = 3;

    private static final String CHINA_VERSION = "20190722";

    private static final String GLOBAL_VERSION = "20201118";

    public static int getAgreementMode() {
        return DeviceUtils.isQuickAppHost() ? CHINA_MODE : GLOBAL_MODE;
    }

    /**
     * Joins language, an optional script and country with underscores. Empty parts fall back, so
     * an empty language with country GB gives "en_GB", and zh with script Hans and country CN
     * gives "zh_Hans_CN".
     */
    public static String getLocaleTag(Context context) {
        FastLogUtils.d(TAG,
                "privacy_above:" + context.getResources().getString(R.string.privacy_above));

        String lan = context.getResources().getConfiguration().locale.getLanguage();
        String locScript = context.getResources().getConfiguration().locale.getScript();
        String country = context.getResources().getConfiguration().locale.getCountry();

        if (TextUtils.isEmpty(lan)) {
            lan = "en";
        }
        if (TextUtils.isEmpty(country)) {
            country = "US";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(lan).append("_");
        // The script and its separator are appended only when a script exists, so a missing script
        // never leaves a double underscore.
        if (!TextUtils.isEmpty(locScript)) {
            sb.append(locScript).append("_");
        }
        sb.append(country);
        return sb.toString();
    }

    /**
     * Returns the agreement version for the current host type.
     *
     * @return version number
     */
    @NonNull
    public static String getAgreementVersion() {
        return DeviceUtils.isQuickAppHost() ? CHINA_VERSION : GLOBAL_VERSION;
    }
}
