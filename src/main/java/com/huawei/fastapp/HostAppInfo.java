/*
 * Holds host package name constants and builds a user agent string. GAMEBOX_PACKAGE is filled once
 * at class load through the preset config provider, so loading this class calls that provider.
 * getUserAgent2 assembles the agent from the store prefix, app version, device brand and model,
 * and caches the result in a static field.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;

public abstract class HostAppInfo {

    public static final String HUTCHISON_PACKAGE = "com.apptouch.it.hutchison";

    public static final String TV_PACKAGE = "com.huawei.appmarket.tv";

    public static final String EDUCENTER_PACKAGE = "com.huawei.educenter";

    public static final String PRESET_PACKAGE_NAME = "com.huawei.gamebox";

    public static final String GAMEBOX_PACKAGE = fetchPresetPackageName();

    private static final String TAG = HostAppInfo.class.getSimpleName();

    private static String userAgent = null;

    /**
     * Private constructor on an abstract class, so only the static members are usable.
     */
    private HostAppInfo() {
    }

    private static String fetchPresetPackageName() {
        IPresetConfigProvider provider =
                (IPresetConfigProvider) HmfUtils.create("PresetConfig", IPresetConfigProvider.class);
        return provider.getPackageName("appmarket");
    }

    public static String getUserAgent2() {
        // Once built, the cached value is returned as is and never rebuilt.
        if (userAgent != null) {
            return userAgent;
        }
        // The result looks like prefix##versionName##brand##model; brand falls back to other and
        // model to unknown when blank.
        StringBuilder sb = new StringBuilder(AppStoreType.getUserAgentPrefix());
        Context context = AppContextHolder.getInstance().getContext();
        PackageInfo packageInfo = PackageInfoLoader.getPackageInfo(context.getPackageName(), context, 0);
        if (packageInfo != null) {
            sb.append("##").append(packageInfo.versionName);
            String brand = SystemPropertyUtils.getSystemProperty("ro.product.brand");
            if (StringCheckUtils.isBlank(brand)) {
                brand = "other";
            }
            sb.append("##").append(brand);
            String model = DeviceUtil.getDeviceModel();
            if (StringCheckUtils.isBlank(model)) {
                model = "unknown";
            }
            sb.append("##").append(model);
            setUserAgent(sb.toString());
        } else {
            AppLogger.warnLog(TAG, "getUserAgent() packageInfo exception.");
            return null;
        }

        if (RecordLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "UA:" + userAgent);
        }
        return userAgent;
    }

    private static void setUserAgent(String ua) {
        userAgent = ua;
    }

}
