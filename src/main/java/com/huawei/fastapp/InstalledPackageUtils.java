/*
 * Static helpers that query the PackageManager about installed packages: version code and name,
 * whether a package is installed, the package that resolves an intent, and SHA-256 hex digests of
 * signing certificates. Every lookup except resolvePackageName catches failures and returns a
 * fallback instead of throwing. The fallback is 0, an empty string, null, false or an empty list,
 * and it differs between the Safe and plain variants. getVersionCode and getVersionName are
 * synchronized on the class; the other methods are not.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InstalledPackageUtils {
    public static final String TAG = "PackageUtils";

    public static final String HONOR_PACKAGE_NAME = "com.hihonor.fastapp";

    public static final String HOST_PACKAGE_NAME = HostUtil.getPackageName();

    public static final String DEV_PACKAGE_NAME = "com.huawei.fastapp.dev";

    /**
     * Writes each byte as two lowercase hex digits. Masking with 255 maps negative bytes into
     * 0..255, and a single digit gets a leading 0, so byte -1 gives "ff" and byte 10 gives "0a". A
     * null or empty array returns null, not an empty string.
     */
    private static String toHex(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        if (bArr == null || bArr.length <= 0) {
            return null;
        }
        for (int i = 0; i < bArr.length; i++) {
            String hexString = Integer.toHexString(bArr[i] & 255);
            if (hexString.length() < 2) {
                sb.append(0);
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Hashes the bytes with SHA-256 and hex-encodes the 32-byte result into 64 characters. A null
     * input, or any exception while hashing, returns null; an exception is also logged.
     */
    public static String sha256Digest(byte[] signature) {
        String str = null;
        if (signature != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                instance.update(signature);
                str = toHex(instance.digest());
            } catch (Exception e) {
                FastLogUtils.e(TAG, "getSignDigest error");
            }
        }
        return str;
    }

    /**
     * Returns 0 when there is no PackageManager, when the lookup returns null, or when the package
     * is not found. Such a 0 cannot be told apart from a real version code of 0. Only
     * NameNotFoundException is caught here.
     */
    public static int getVersionCodeSafe(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 16384);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Same lookup as getVersionCodeSafe but returns the version name, with an empty string as the
     * fallback in the same three cases.
     */
    public static String getVersionNameSafe(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 16384);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
            return "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Digests only the first signature. A missing package, a null signatures array or any other
     * exception is logged and returns null; an empty array also returns null.
     */
    public static String getSignatureDigest(Context context, String str) {
        String str2 = null;
        try {
            Signature[] signatureArr = context.getPackageManager().getPackageInfo(str, 64).signatures;
            if (signatureArr.length > 0) {
                str2 = sha256Digest(signatureArr[0].toByteArray());
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getNativeAppSignDigest error");
        }
        return str2;
    }

    /**
     * Digests every signature in array order. Any exception, including a missing package, is
     * logged and returns an immutable empty list rather than null. An entry is null if hashing its
     * signature fails.
     */
    public static List<String> getSignatureDigests(Context context, String pkgName) {
        List<String> emptyList;
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(pkgName, 64).signatures;
            List<String> arrayList = new ArrayList<>();
            for (Signature signature : signatures) {
                arrayList.add(sha256Digest(signature.toByteArray()));
            }
            return arrayList;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getNativeAppSignDigest Exception.");
            emptyList = Collections.emptyList();
        }
        return emptyList;
    }

    /**
     * Unlike getVersionCodeSafe, this catches any exception, including the NullPointerException
     * from a null PackageManager. It logs and then returns 0.
     */
    public static synchronized int getVersionCode(Context context, String pkgName) {
        int resultValue;
        try {
            resultValue = context.getPackageManager().getPackageInfo(pkgName, 16384).versionCode;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getVersionCode Exception");
            resultValue = 0;
        }
        return resultValue;
    }

    /**
     * Returns null on failure, where getVersionNameSafe would return an empty string.
     */
    public static synchronized String getVersionName(Context context, String pkgName) {
        String resultValue;
        try {
            resultValue = context.getPackageManager().getPackageInfo(pkgName, 16384).versionName;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getVersionName Exception");
            resultValue = null;
        }
        return resultValue;
    }

    /**
     * A missing package leaves packageInfo null, so the result is false. Other exceptions, such as
     * from a null PackageManager, are not caught and propagate.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 16384);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    /**
     * Takes the package of the first matching activity in the order the query returns them. No
     * match returns an empty string. Nothing here is caught, so query exceptions reach the caller.
     */
    public static String resolvePackageName(Context context, Intent intent) {
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 128);
        if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
            FastLogUtils.e(TAG, "query resolveInfos is null");
            return "";
        }
        return queryIntentActivities.get(0).activityInfo.packageName;
    }

    /**
     * Uses a strict comparison: with currVersion 10, an installed version code of 11 gives true
     * and 10 gives false. A null context, an empty name or a missing package also give false.
     */
    public static boolean isAppVersionSupported(Context context, String packageName, int currVersion) {
        boolean supported = false;
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.e(TAG, "isAppVersionSupported: context or packageName is null.");
            return false;
        }
        try {
            supported = context.getPackageManager().getPackageInfo(packageName, 16384).versionCode > currVersion;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return supported;
    }
}
