/*
 * Static helpers that read device, build, locale, network and package details. Several values come
 * from system properties read by reflection on android.os.SystemProperties; getSystemProperty
 * returns null when that fails. Host-specific answers (model, feature and privacy flags,
 * setHostFlag) go through ImplHolder only when HostUtil reports a host app; otherwise they fall
 * back to Build values, false or nothing. The version name is trimmed to three dot parts and
 * cached after the first successful lookup, under the class lock.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.QuickAppManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设备工具类
 *
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private static String cachedVersionName = "";

    private static boolean versionNameCached = false;

    public static String getDevice() {
        return android.os.Build.DEVICE;
    }

    /**
     * Uses Build.SERIAL on API levels above FROYO, and falls back to the secure ANDROID_ID setting
     * when the serial is empty or the level is lower.
     */
    public static String getSerialNumber(Context context) {
        String deviceId = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            deviceId = Build.SERIAL;
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel() {
        String strTmp;
        if (HostUtil.isHostApp()) {
            strTmp = ImplHolder.getImpl().getDeviceModel();
        } else {
            strTmp = Build.MODEL;
        }
        return strTmp;
    }

    /**
     * Chooses a source by API level. From P on, Build.getSerial needs READ_PHONE_STATE: without it
     * "unknown" is returned at once, and a SecurityException also leaves "unknown". Between N and
     * P, Build.SERIAL is read. On N and below, ro.serialno is read by reflection.
     */
    public static String getDeviceSn(Context context) {
        String deviceSn = "unknown";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return deviceSn;
            }

            try {
                deviceSn = Build.getSerial();
            } catch (SecurityException e) {
                FastLogUtils.d(TAG, "get device sn error");
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            deviceSn = Build.SERIAL;
        } else {
            try {
                Class clazz = Class.forName("android.os.SystemProperties");
                Method getMethod = clazz.getMethod("get", String.class);
                deviceSn = String.valueOf(getMethod.invoke(clazz, "ro.serialno"));
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
                FastLogUtils.e(TAG, "get device SN fail");
            }
        }
        return deviceSn;
    }

    /**
     * Returns 4 only when the app context holder exists and the session reports a pad device,
     * otherwise 0.
     */
    public static int getHostFeatureFlag() {
        return AppContextHolder.getInstance() != null && DeviceSession.getInstance().isPadDevice()
                ? 4 : 0;
    }

    /**
     * Falls back to the standard ro.build.display.id when the vendor property is null or empty;
     * the result can still be null if both reads fail.
     */
    public static String getDisplayVersion() {
        String key = "ro.huawei.build.display.id";
        String version = getSystemProperty(key);
        if (TextUtils.isEmpty(version)) {
            key = "ro.build.display.id";
            version = getSystemProperty(key);
        }
        return version;
    }

    public static String getEmuiVersion() {
        return getSystemProperty("ro.build.version.emui");
    }

    public static String getPartnerChannel() {
        return getSystemProperty("ro.build.2b2c.partner.ext_channel");
    }

    /**
     * Joins the configuration locale's language and country, e.g. "en_US"; a locale with no
     * country gives "en_".
     */
    public static String getLocaleString(Context ctx) {
        Resources resource = ctx.getResources();
        Configuration config = resource.getConfiguration();
        return config.locale.getLanguage() + "_" + config.locale.getCountry();
    }

    public static String getLocaleWithSeparator(Context ctx, String separator) {
        Resources resource = ctx.getResources();
        Configuration config = resource.getConfiguration();
        return config.locale.getLanguage() + separator + config.locale.getCountry();
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getRegion() {
        return getSystemProperty("ro.product.locale.region");
    }

    /**
     * 截取版本号的前三段
     *
     * @return 返回的版本号
     */
    private static String trimVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        int versionSplit = 3;
        int dotCount = 0;
        int i = 0;
        while ((i < versionName.length()) && (dotCount < versionSplit)) {
            char character = versionName.charAt(i);
            if (character == '.') {
                dotCount += 1;
            }
            i += 1;
        }
        if (versionSplit == dotCount) {
            versionName = versionName.substring(0, i - 1);
        }
        return versionName;
    }

    public static String getVersionCode(Context ctx) {
        try {
            // Any exception, including an unknown package, yields "" instead of a version code.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 16384);
            return String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getVersionCode NameNotFoundException");
            return "";
        }
    }

    /**
     * Only a successful lookup sets versionNameCached, so after a failure "" is returned and the
     * next call tries again. synchronized keeps the two static fields in step across threads.
     */
    public static synchronized String getVersionName(Context ctx) {
        if (!versionNameCached) {
            try {
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 16384);
                cachedVersionName = trimVersion(packageInfo.versionName);
                versionNameCached = true;
            } catch (Exception e) {
                FastLogUtils.e(TAG, "can not find PackageInfo");
            }
        }
        return cachedVersionName;
    }

    public static boolean isQuickAppHost() {
        return InstalledPackageUtils.HOST_PACKAGE_NAME.equals(QuickAppManager.getHostPackageName());
    }

    public static boolean isHostFeatureEnabled() {
        boolean isNpuEnabled = false;
        if (HostUtil.isHostApp()) {
            isNpuEnabled = ImplHolder.getImpl().isFeatureEnabled();
        }
        return isNpuEnabled;
    }

    /**
     * False for a null context, a missing connectivity service or no active network; otherwise
     * reports whether the active network is available.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean isAvailable = false;
        if (ctx == null) {
            return isAvailable;
        }
        Object manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager instanceof ConnectivityManager) {
            NetworkInfo netWorkInfo = ((ConnectivityManager) manager)
                .getActiveNetworkInfo();
            if (netWorkInfo != null) {
                isAvailable = netWorkInfo.isAvailable();
            } else {
                FastLogUtils.i(TAG, "Network NotAvailable");
            }
        }
        return isAvailable;
    }

    public static boolean isHostPrivacyAccepted() {
        boolean isAccepted = false;
        if (HostUtil.isHostApp()) {
            isAccepted = ImplHolder.getImpl().isPrivacyAccepted();
        }
        return isAccepted;
    }

    /**
     * Delegates to setHostFlag with false, so outside a host app it does nothing.
     */
    public static void openSettings(Activity ac) {
        setHostFlag(ac, false);
    }

    public static void setHostFlag(Activity context, boolean flag) {
        if (HostUtil.isHostApp()) {
            ImplHolder.getImpl().setFlag(context, flag);
        }
    }

    /**
     * Looks up SystemProperties.get(String) by reflection on each call. A failed lookup leaves
     * getMethod null and skips the call. A failed invocation or a non-String result returns null.
     */
    private static String getSystemProperty(String keyValue) {
        String propertyvalue = null;
        Class properties = null;
        Method getMethod = null;
        try {
            properties = Class.forName("android.os.SystemProperties");
            getMethod = properties.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException classNotFoundException) {
            FastLogUtils.e(TAG, "get class not found");
        } catch (NoSuchMethodException noSuchMethodException) {
            FastLogUtils.e(TAG, "get no such method.");
        }

        if (null != getMethod) {
            try {
                Object obj = getMethod.invoke(properties, keyValue);
                if (obj instanceof String) {
                    propertyvalue = (String) obj;
                }
            } catch (IllegalAccessException illegalAccessException) {
                FastLogUtils.e(TAG, "get illegal access");
            } catch (IllegalArgumentException illegalArgumentException) {
                FastLogUtils.e(TAG, "get illegal argument");
            } catch (InvocationTargetException invocationTargetException) {
                FastLogUtils.e(TAG, "get invocation failed.");
            }
        }
        return propertyvalue;
    }
}
