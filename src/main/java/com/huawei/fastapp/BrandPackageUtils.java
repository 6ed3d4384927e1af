/*
 * Maps package names to their counterpart brand package names and decides by AppStartMode whether
 * to translate. ENABLE always looks the name up, AUTO looks it up only when HwBuildEx.IS_HONOR is
 * true, and any other mode returns the name unchanged. The lookup table is filled once in a static
 * initializer and is only read afterwards. isBrandEnabled answers the same mode rules as a yes or
 * no.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwBuildEx;

import java.util.HashMap;
import java.util.Map;

public class BrandPackageUtils {

    private static final String TAG = "BrandPackageUtils";

    private static Map<String, String> brandPackageMap;

    static {
        // Initial capacity 50 leaves room well beyond the ten entries added below.
        brandPackageMap = new HashMap<>(50);
        brandPackageMap.put("com.huawei.android.launcher", "com.hihonor.android.launcher");
        brandPackageMap.put("com.android.mms", "com.hihonor.mms");
        brandPackageMap.put("com.huawei.notepad", "com.hihonor.notepad");
        brandPackageMap.put("com.huawei.parentcontrol", "com.hihonor.parentcontrol");
        brandPackageMap.put("com.huawei.phoneservice", "com.hihonor.phoneservice");
        brandPackageMap.put("com.huawei.systemmanager", "com.hihonor.systemmanager");
        brandPackageMap.put("com.huawei.koBackup", "com.hihonor.koBackup");
        brandPackageMap.put("com.huawei.android.totemweather", "com.hihonor.android.totemweather");
        brandPackageMap.put("com.hicloud.android.clone", "com.hihonor.android.clone");
        brandPackageMap.put("com.huawei.photos", "com.hihonor.photos");
    }

    public static String getBrandPackage(String packageName) {
        // Null or empty input returns an empty string, not null.
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        switch (AppStartMode.getMode()) {
            case ENABLE:
                if (brandPackageMap.containsKey(packageName)) {
                    return brandPackageMap.get(packageName);
                } else {
                    // Names missing from the table are logged and returned unchanged.
                    AppLogger.infoLog(TAG, packageName + " don't have hihonor package");
                    return packageName;
                }
            case AUTO:
                // This case has no return after the lookup miss, so it falls through into default.
                // For example, AUTO on a device where IS_HONOR is false returns "com.android.mms"
                // as given.
                if (HwBuildEx.IS_HONOR) {
                    if (brandPackageMap.containsKey(packageName)) {
                        return brandPackageMap.get(packageName);
                    } else {
                        AppLogger.infoLog(TAG, packageName + " don't have hihonor package");
                    }
                }
            default:
                return packageName;
        }
    }

    public static boolean isBrandEnabled() {
        switch (AppStartMode.getMode()) {
            case ENABLE:
                return true;
            case AUTO:
                return HwBuildEx.IS_HONOR;
            default:
                return false;
        }
    }
}
