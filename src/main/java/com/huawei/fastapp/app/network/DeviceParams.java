/*
 * Collects device and client parameters for network requests in two forms: a content-search
 * DeviceInfo object built fresh on each call, and a static string map shared by all callers. The
 * map's fixed entries are phone type, Android and EMUI versions, service country, and grade info
 * when it is valid; they are filled once, when the class is initialized. getCommonParams then
 * writes the context-dependent entries into that same map and returns it. getApiLevel reads an
 * integer from another package's manifest metadata and yields 0 whenever it cannot be found.
 */
package com.huawei.fastapp.app.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.BuildFlavor;
import com.huawei.fastapp.app.util.DeviceInfo;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchRequest;
import com.huawei.fastapp.app.location.LocationInfoHelper;
import com.huawei.fastapp.account.NetworkUtil;
import com.huawei.fastapp.account.PackageUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * local device parameters
 *
 */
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

    /**
     * Filled once by an instance initializer when the class loads, and shared by every call to
     * getCommonParams.
     */
    private static final HashMap<String, String> defaultParams = new HashMap<String, String>() {
        private static final long serialVersionUID = -1593512893731838001L;

        {
            put(PHONE_TYPE_KEY, DeviceInfo.getPhoneType());
            put(ANDROID_VER_KEY, DeviceInfo.getAndroidVersion());
            put(EMUI_VER_KEY, DeviceInfo.getEmuiVersion());
            put(SERVICE_COUNTRY_KEY, BuildFlavor.getServiceCountry());
            RpkRestrictionsManager manager = RpkRestrictionsManager.getInstance();
            // Grade keys are added only if grade info was valid at class-load time, and they are
            // never refreshed or removed later.
            if (manager.isGradeInfoValid()) {
                put(GRADE_TYPE_KEY, String.valueOf(manager.getGradeCount()));
                put(GRADE_LEVEL_KEY, String.valueOf(manager.getGradeLevel()));
            }
        }
    };

    /**
     * Build device info for request info
     *
     * @param context   context
     * @return device info for content search request
     */
    @NonNull
    public static ContentSearchRequest.DeviceInfo buildRequestInfo(@NonNull Context context) {
        return ContentSearchRequest.DeviceInfo.builder()
                .withPlatformVer(getApiLevel(context))
                .withNet(ContentSearchRequest.toNetworkCode(NetworkUtil.getNetworkType(context)))
                .withDeviceId(DeviceInfoUtil2.getUniqueIdString(context))
                .withLocale(buildLocale(context))
                .withLocationInfo(new LocationInfoHelper().collectLocationInfo(context))
                .withVersion(DeviceInfoUtil.getClientVersionNameTop3(context))
                .build();
    }

    /**
     * 构建语言信息
     *
     * @param context 上下文
     * @return 语言信息字符串
     */
    @NonNull
    private static String buildLocale(@NonNull Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The language comes from the device configuration, but the country part is the build's
        // service country, so language "en" with service country "GB" gives "en_GB".
        return configuration.locale.getLanguage() + "_" + BuildFlavor.getServiceCountry();
    }

    /**
     * getAppMeta-data: apiLevel
     *
     * @param context context
     * @return apiLevel
     */
    public static int getApiLevel(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        // No package manager means there is no metadata to read, so this returns 0, the same
        // default as the other failure paths.
        if (pm == null) {
            return 0;
        }
        // Stays 0 in three cases: the package is not installed (the exception is swallowed), there
        // is no metadata bundle, or the key is absent, because Bundle.getInt defaults to 0.
        int apiLevel = 0;
        try {
            Bundle bundle = pm.getApplicationInfo("com.huawei.fastapp.dev", PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                apiLevel = bundle.getInt("com.huawei.fastapp.apilevel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return apiLevel;
    }

    /**
     * get common params request
     *
     * @param context context
     * @return common params
     */
    @NonNull
    public static Map<String, String> getCommonParams(@NonNull Context context) {
        // Each call overwrites these four keys in the shared static map rather than in a copy, so
        // a map returned earlier shows the values from the latest call.
        defaultParams.put(DEVICE_ID_KEY, DeviceInfoUtil2.getUniqueIdString(context));
        defaultParams.put(ENGINE_VER_KEY, "" + PackageUtils.getVersionCodeQuietly(context, context.getPackageName()));
        defaultParams.put(LOCALE_KEY, DeviceInfo.getLocale(context));
        defaultParams.put(VERSION_KEY, DeviceInfoUtil.getClientVersionNameTop3(context));
        return defaultParams;
    }
}
