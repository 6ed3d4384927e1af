/*
 * Collects client and device facts for network requests in two forms: a
 * ContentSearchRequest.DeviceInfo built fresh on each call, and a flat string map of parameters.
 * The map is a single static HashMap whose model, OS, country and grade entries are fixed once at
 * class initialization. getDeviceParams overwrites the per-context entries on every call and
 * returns that same map. getApiLevel supplies the platform version for DeviceInfo.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.utils.DeviceInfoUtil2;

import java.util.HashMap;
import java.util.Map;

public class DeviceParams {
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String PHONE_TYPE_KEY = "phoneType";
    private static final String ANDROID_VER_KEY = "androidVer";
    private static final String EMUI_VER_KEY = "emuiVer";
    private static final String ENGINE_VER_KEY = "engineVer";
    private static final String SERVICE_COUNTRY_KEY = "serviceCountry";
    private static final String LOCALE_KEY = "locale";
    private static final String VERSION_KEY = "version";
    private static final String GRADE_TYPE_KEY = "gradeType";
    private static final String GRADE_LEVEL_KEY = "gradeLevel";

    @NonNull
    public static ContentSearchRequest.DeviceInfo buildDeviceInfo(@NonNull Context context) {
        // Sets six fields and leaves androidApiLevel, emuiVersion, deviceModel and deviceType at
        // the builder defaults. net comes from passing the network type string through
        // networkTypeCode, so an unrecognised type becomes 0.
        return ContentSearchRequest.DeviceInfo.builder()
            .setPlatformVer(getApiLevel(context))
            .setNet(ContentSearchRequest.networkTypeCode(NetworkTypeUtil.getNetworkType(context)))
            .setDeviceId(DeviceInfoUtil2.getUniqueIdString(context))
            .setLocale(getLocaleTag(context))
            .setLocationInfo(new LocationInfoHelper().collectLocationInfo(context))
            .setVersion(DeviceInfoUtil.getClientVersionNameTop3(context))
            .build();
    }

    @NonNull
    private static String getLocaleTag(@NonNull Context context) {
        // Joins the configuration locale's language and the region helper's country with an
        // underscore. For example, "en" and "GB" give "en_GB".
        return context.getResources().getConfiguration().locale.getLanguage()
            + '_' + AgreementRegionHelper.INSTANCE.getCountry();
    }

    /**
     * Filled once by an instance initializer when the class loads. The grade keys are present only
     * if grade status was nonzero at that moment, and they are never added or removed afterwards.
     */
    private static final HashMap<String, String> DEFAULT_PARAMS = new HashMap<String, String>() {
        private static final long serialVersionUID = -1593512893731838001L;

        {
            put(PHONE_TYPE_KEY, DeviceUtils.getModel());
            put(ANDROID_VER_KEY, DeviceUtils.getOsVersion());
            put(EMUI_VER_KEY, DeviceUtils.getEmuiVersion());
            put(SERVICE_COUNTRY_KEY, AgreementRegionHelper.INSTANCE.getCountry());
            HiAnalyticsReporter reporter = HiAnalyticsReporter.getInstance();
            if (reporter.getGradeStatus() != 0) {
                put(GRADE_TYPE_KEY, String.valueOf(reporter.getGradeType()));
                put(GRADE_LEVEL_KEY, String.valueOf(reporter.getGradeLevel()));
            }
        }
    };

    @NonNull
    public static Map<String, String> getDeviceParams(@NonNull Context context) {
        // Overwrites four keys in the shared static map and returns the map itself. Every caller
        // therefore holds the same instance and sees the values from the latest call.
        DEFAULT_PARAMS.put(DEVICE_ID_KEY, DeviceInfoUtil2.getUniqueIdString(context));
        DEFAULT_PARAMS.put(ENGINE_VER_KEY,
            String.valueOf(InstalledPackageUtils.getVersionCodeSafe(context, context.getPackageName())));
        DEFAULT_PARAMS.put(LOCALE_KEY, DeviceUtils.getLocaleString(context));
        DEFAULT_PARAMS.put(VERSION_KEY, DeviceInfoUtil.getClientVersionNameTop3(context));
        return DEFAULT_PARAMS;
    }

    /**
     * Reads the platform API level from the meta-data of the installed dev package; 0 if unavailable.
     */
    public static int getApiLevel(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        // A missing PackageManager, an uninstalled package, absent meta-data or a missing key each
        // yields 0.
        if (packageManager == null) {
            return 0;
        }
        try {
            // Looks up a fixed dev package by name with GET_META_DATA, without which
            // applicationInfo.metaData is not filled in.
            ApplicationInfo applicationInfo =
                packageManager.getApplicationInfo("com.huawei.fastapp.dev",
                PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            int apiLevel = 0;
            if (metaData != null) {
                apiLevel = metaData.getInt("com.huawei.fastapp.apilevel", 0);
            }
            return apiLevel;
        } catch (PackageManager.NameNotFoundException ex) {
            return 0;
        }
    }

}
