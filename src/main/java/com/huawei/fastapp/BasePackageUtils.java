/*
 * Static helpers for package queries: reading a meta-data flag, looking up version code and name,
 * computing a caller's signature digest, checking install state, and fetching platform fields by
 * reflection. The two reflective lookups store their outcome in static fields guarded by loaded
 * flags. Each search therefore runs once per process, even when it fails, and later calls return
 * the stored value, which may be null. Failures are logged and turned into fallback values: null,
 * -1, an empty string or false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * BasePackageUtils
 *
 */
public abstract class BasePackageUtils {

    /**
     * BasePackageUtils
     */
    public static final String TAG = "BasePackageUtils";

    /**
     * Cached result of the hwFlags lookup; stays null when ApplicationInfo has no such field.
     */
    private static Field hwFlagsField;

    private static Integer removablePreinstallFlag;

    /**
     * Set after the first hwFlags lookup whether or not it succeeded, so a missing field is not
     * searched for again.
     */
    private static boolean hwFlagsLoaded;

    /**
     * Same once-only role as hwFlagsLoaded, for removablePreinstallFlag.
     */
    private static boolean parseFlagLoaded;

    protected BasePackageUtils() {
    }

    /**
     * get hwFlagsField
     *
     * @return Field
     */
    public static Field getHwFlagsField() {
        if (hwFlagsLoaded) {
            return hwFlagsField;
        }
        try {
            // getField finds only a public field named hwFlags, declared or inherited.
            hwFlagsField = ApplicationInfo.class.getField("hwFlags");
        } catch (NoSuchFieldException e) {
            AppLogger.infoLog(TAG, "can not find hwFlags");
        }
        hwFlagsLoaded = true;
        return hwFlagsField;
    }

    /**
     * getMapleFlag
     *
     * @param packageInfo PackageInfo
     * @return int
     */
    public static int getMapleFlag(PackageInfo packageInfo) {
        // Returns 1 only when the application's meta-data bundle exists and contains the key, even
        // if the key's value is false. Any null along the chain gives 0.
        if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null
            && packageInfo.applicationInfo.metaData.containsKey("com.huawei.maple.flag")) {
            return 1;
        }
        return 0;
    }

    /**
     * getRemovablePreinstallFlag
     *
     * @return Integer
     */
    public static Integer getRemovablePreinstallFlag() {
        if (parseFlagLoaded) {
            return removablePreinstallFlag;
        }
        try {
            Class<?> classPackageParser = Class.forName("android.content.pm.PackageParser");
            // Reads a static int constant of the platform PackageParser class by reflection. On
            // any listed failure the field stays null, and that null is cached.
            removablePreinstallFlag =
                classPackageParser.getDeclaredField("PARSE_IS_REMOVABLE_PREINSTALLED_APK").getInt(classPackageParser);
        } catch (NoSuchFieldException | ClassNotFoundException
            | IllegalArgumentException | IllegalAccessException e) {
            AppLogger.infoLog(TAG, "isDelApp error NoSuchFieldException:" + e.toString());
        }
        parseFlagLoaded = true;
        return removablePreinstallFlag;
    }

    /**
     * getCallerSignature
     *
     * @param context Context
     * @param callerPackageName caller's package name.
     * @return String
     */
    public static String getCallerSignature(Context context, String callerPackageName) {
        String signature = null;
        try {
            // Only the first signature is used. A null or empty signatures array throws and lands
            // in the generic catch below, so null is returned.
            Signature signatureObj =
                context.getPackageManager().getPackageInfo(callerPackageName, PackageManager.GET_SIGNATURES).signatures[0];
            if (signatureObj != null) {
                try {
                    // The signature's hex text is turned back into bytes, digested and re-encoded
                    // as hex. If any step throws, signature stays null.
                    signature = ByteArrayCodec.bytesToHex(
                        DigestUtil.digest(ByteArrayCodec.hexStringToBytes(signatureObj.toCharsString())));
                } catch (Exception e) {
                    AppLogger.infoLog(TAG, "getSign, Exception: " + e.getMessage());
                }
            }
            // Upper-casing uses Locale.US so the hex letters do not change under locale-specific
            // case rules.
            if (signature != null && signature.trim().length() > 0) {
                signature = signature.toUpperCase(Locale.US);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.infoLog(TAG, "when check the caller sign, catch NameNotFoundException:" + e.getMessage());
        } catch (UnsupportedOperationException e) {
            AppLogger.infoLog(
                TAG, "when check the caller sign, catch UnsupportedOperationException:" + e.getMessage());
        } catch (Exception e) {
            AppLogger.infoLog(TAG, "when check the caller sign, catch Exception:" + e.getMessage());
        }
        return signature;
    }

    /**
     * getVersionCode
     *
     * @param context Context
     * @param packageName String
     * @return int
     */
    public static int getVersionCode(Context context, String packageName) {
        // -1 is returned when the package info cannot be loaded.
        int versionCode = -1;
        PackageInfo packageInfo = PackageInfoLoader.getPackageInfo(packageName, context, 0);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        } else {
            AppLogger.warnLog(TAG, "getVersionCode_(Context context, String packageName) ");
        }
        return versionCode;
    }

    /**
     * getVersionName
     *
     * @param context Context
     * @param packageName String
     * @return String
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warnLog(TAG, "getVersionName_(Context context, String packageName) " + e.toString());
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "getVersionName error: " + e.toString());
        }
        // Reached only after a caught exception, so callers get an empty string rather than null.
        // versionName itself may still be null on the success path.
        return "";
    }

    /**
     * isInstalled
     *
     * @param context Context
     * @param packageName String
     * @return boolean
     */
    public static boolean isInstalled2(Context context, String packageName) {
        // Null or empty names return false without calling the install-status service.
        if (TextUtils.isEmpty(packageName)) {
            AppLogger.verboseLog(TAG, "package name is empty");
            return false;
        }
        return InterfaceBusManager.callMethod(IAppStatusManage.class).isInstalled(packageName);
    }
}
