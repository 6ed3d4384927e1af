/*
 * Thin wrappers over HomeCountryUtils and FormatUtils for region and layout-direction checks.
 */
package com.huawei.appgallery.foundation.global;

import android.content.Context;

import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.HomeCountryUtils;

public class GlobalizationUtil {
    public static String getHomeCountry() {
        return HomeCountryUtils.getHomeCountryCode();
    }

    public static String getHomeCountryFromRom() {
        return HomeCountryUtils.getCountryCode();
    }

    public static boolean isChinaArea() {
        // Negates isOverseasService, so this returns true whenever overseas service is off.
        return !HomeCountryUtils.isOverseasService();
    }

    public static boolean isRTL(Context context) {
        return FormatUtils.isRtlLayout(context);
    }
}
