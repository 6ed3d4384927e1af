package com.huawei.fastapp.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Package lookups that turn missing packages and lookup failures into default values instead of
 * exceptions.
 */
public final class PackageUtils {
    public static final String TAG = "PackageUtils";

    private static final int MIN_ENGINE_VERSION_CODE = 10002001;

    /**
     * 判断本机 com.huawei.fastapp 是否已安装，且版本号大于等于 MIN_ENGINE_VERSION_CODE
     *
     * @param context 应用上下文
     * @return 返回引擎是否可用
     */
    public static boolean isFastappEngineInstalled(Context context) {
        // True only when the package is installed with versionCode at least
        // MIN_ENGINE_VERSION_CODE. A null package manager gives false.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager !=  null) {
            try {
                PackageInfo engineInfo = packageManager.getPackageInfo(
                        "com.huawei.fastapp", PackageManager.GET_SIGNATURES);
                return engineInfo.versionCode >= MIN_ENGINE_VERSION_CODE;
            } catch (PackageManager.NameNotFoundException e) {
                FastAppLog.warn(TAG, "Fastapp Engine is not installed!");
            }
        }
        return false;
    }

    /**
     * One SHA-256 hex digest per signature, in the order the package manager returns them. Any
     * failure, including an unknown package, gives an empty list.
     */
    public static List<String> getNativeAppSignDigests(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] sigAry = packageInfo.signatures;
            String digest;
            List<String> digestList = new ArrayList<String>();
            for (Signature sig : sigAry) {
                digest = getSignDigest(sig.toByteArray());
                digestList.add(digest);
            }
            return digestList;
        } catch (Exception e) {
            FastAppLog.error(TAG, "getNativeAppSignDigest Exception.");
            return Collections.emptyList();
        }
    }

    /**
     * Fetch version code. Note, this can return 0 if package manager cannot be fetched or package not found
     *
     * @param engineContext The application context (to fetch the package manager via engine context)
     * @param packageName   The package name for which to get the version code
     * @return The version code of the package or 0 if package's name is not found
     */
    public static int getVersionCodeQuietly(Context engineContext,
                                            String packageName) {
        int version = 0;
        PackageManager pm = engineContext.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pInfo = pm.getPackageInfo(packageName, 0);

                if (pInfo != null) {
                    version = pInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Keep 0 version
            }
        }
        return version;
    }

    /**
     * Returns "" when the package manager is null or the package is not found.
     */
    public static String getVersionNameQuietly(Context engineContext,
                                               String packageName) {
        String versionName = "";
        PackageManager pm = engineContext.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
                if (pInfo != null) {
                    versionName = pInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Keep empty version name
            }
        }
        return versionName;
    }

    /**
     * Fetch version code. Note, this can return 0 if package manager cannot be
     * fetched or package not found
     */
    public synchronized static int getVersionCode(Context engineContext,
                                                  String packageName) {
        // Any exception, including one from a null context, gives 0.
        try {
            PackageInfo pInfo = engineContext.getPackageManager()
                    .getPackageInfo(packageName, 0);

            return pInfo.versionCode;
        } catch (Exception e) {
            FastAppLog.error(TAG, "getVersionCode Exception");
        }
        return 0;
    }

    /**
     * Fetch version name. Note, this can return null if package manager cannot be
     * fetched or package not found
     */
    public synchronized static String getVersionName(Context context,
                                                     String packageName) {
        // Any exception gives null, unlike getVersionNameQuietly, which gives "".
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);

            return pInfo.versionName;
        } catch (Exception e) {
            FastAppLog.error(TAG, "getVersionName Exception");
        }
        return null;
    }

    /**
     * Check whether a package is installed on the device
     *
     * @param context     The context used to fetch the package manager
     * @param packageName The package name to look up
     * @return If the package was installed on the device or not
     */
    public static boolean isInstalled(Context context, String packageName) {
        // Any failure to look up the package counts as not installed.
        try {
            context.getPackageManager()
                    .getPackageInfo(packageName, 0);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error(TAG, "isInstallByPackage NameNotFoundException:");
        } catch (UnsupportedOperationException e) {
            FastAppLog.error(TAG, "isInstallByPackage UnsupportedOperationException:");
        } catch (Exception e) {
            FastAppLog.error(TAG, "isInstallByPackage Exception:");
        }
        return false;
    }

    /**
     * The comparison is strictly greater, so installed 100 against versionCode 100 gives false.
     */
    public static boolean isAppVersionSupported(Context context, String packageName, int versionCode) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastAppLog.error(TAG, "isAppVersionSupported: context or packageName is null.");
            return false;
        }
        try {
            PackageInfo app = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return app.versionCode > versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Digest of the first signature only. Returns null when there are no signatures or the lookup
     * fails.
     */
    public static String getNativeAppSignDigest(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] sigAry = packageInfo.signatures;
            if (sigAry.length > 0) {
                return getSignDigest(sigAry[0].toByteArray());
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "getNativeAppSignDigest error");
        }
        return null;
    }

    /**
     * SHA-256 gives 32 bytes, so the result is 64 lowercase hex characters. Returns null for null
     * input or a digest failure.
     */
    public static String getSignDigest(byte[] sigByteAry) {
        if (sigByteAry != null) {
            try {
                MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
                msgDigest.update(sigByteAry);
                return bytesToHex(msgDigest.digest());
            } catch (Exception e) {
                FastAppLog.error(TAG, "getSignDigest error");
                return null;
            }
        }

        return null;
    }

    private static String bytesToHex(byte[] in) {
        StringBuilder builder = new StringBuilder();
        if (in != null && in.length > 0) {
            String temp;
            for (int i = 0; i < in.length; i++) {
                // The & 0xFF stops sign extension, so byte -1 becomes "ff", not "ffffffff".
                temp = Integer.toHexString(in[i] & 0xFF);
                // Pads single digits so byte 10 becomes "0a", keeping two characters per byte.
                if (temp.length() < 2) {
                    builder.append(0);
                }
                builder.append(temp);
            }

            return builder.toString();
        }
        // Empty input also gives null, not "".
        return null;
    }
}
