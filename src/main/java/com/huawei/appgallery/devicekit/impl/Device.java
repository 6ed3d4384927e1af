/*
 * Sorts the device into one integer type by probing package-manager features, the UI-mode
 * configuration, a build property and a vendor API reached by reflection. getDeviceType checks
 * these in a fixed priority and returns the first match, or 0 when none applies.
 */
package com.huawei.appgallery.devicekit.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IDevice;
import com.huawei.hmf.annotation.ApiDefine;

import java.lang.reflect.Method;

@ApiDefine(uri = IDevice.class)
public class Device implements IDevice {

    private static final String HW_FEATURES_CAR = "com.huawei.software.features.car";

    private static final String HW_FEATURES_KIDPAD = "com.huawei.software.features.kidpad";

    private static final String RO_BUILD_CHARACTERISTICS = "ro.build.characteristics";

    private static final String TABLET = "tablet";

    private static final String TAG = "Device";

    /**
     * Reflection avoids a compile-time dependency on PackageManagerEx. A missing class or method,
     * or a failed invoke, is caught and reported as false; a null return fails to unbox and is
     * caught the same way.
     */
    private static boolean hasHwSystemFeature(String feature) {
        boolean result = false;
        try {
            Class<?> clz = Class.forName("com.huawei.android.app.PackageManagerEx");
            Method method = clz.getMethod("hasHwSystemFeature", String.class);
            result = (Boolean) method.invoke(null, feature);
        } catch (Exception ignore) {
            // ignore
        }
        return result;
    }

    private boolean isAutomotive(@NonNull Context context) {
        // FEATURE_AUTOMOTIVE was introduced in API Lv.23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
        }
        return false;
    }

    private boolean isHwCar(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature(HW_FEATURES_CAR);
    }

    private boolean isPad() {
        // The property is compared without regard to case. A missing property defaults to "",
        // which never matches.
        return TABLET.equalsIgnoreCase(HwSystemProperties
            .get(RO_BUILD_CHARACTERISTICS, ""));
    }

    private boolean isSpeaker() {
        // Speaker detection relies only on the kidpad feature flag read by reflection.
        return hasHwSystemFeature(HW_FEATURES_KIDPAD);
    }

    private boolean isTelevision(@NonNull Context context) {
        Resources res = context.getResources();
        if (res == null) {
            DeviceKitLog.LOG.i(TAG, "resources is null, return false");
            return false;
        }
        // uiMode also carries night-mode bits, so masking with UI_MODE_TYPE_MASK isolates the
        // device-type bits before comparing.
        return (res.getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
            == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private boolean isWatch(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }

    @Override
    @DeviceType
    public int getDeviceType(@NonNull Context context) {
        // 取值：0 未知，1 手表，2 电视，5 音箱，4 平板，6 车载（Android），7 华为车机
        int type = 0;
        // Checks run in priority order and the first match wins. A device that is both a watch and
        // a tablet returns 1. A Huawei car unit that also reports FEATURE_AUTOMOTIVE returns 6,
        // not 7. Value 3 is never returned.
        if (isWatch(context)) {
            type = 1;
        } else if (isTelevision(context)) {
            type = 2;
        } else if (isSpeaker()) {
            type = 5;
        } else if (isPad()) {
            type = 4;
        } else if (isAutomotive(context)) {
            type = 6;
        } else if (isHwCar(context)) {
            type = 7;
        }
        return type;
    }
}
