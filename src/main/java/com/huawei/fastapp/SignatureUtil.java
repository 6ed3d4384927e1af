package com.huawei.fastapp;

import android.content.Context;

/**
 * Signing certificate of an installed package.
 */
public class SignatureUtil {
    /**
     * The SHA-256 hex digest of the package's first signing certificate, or null when the package is
     * not installed.
     */
    public static String getSignatureSha256(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        return PackageUtils.getPackageSignature(context.getPackageManager(), packageName);
    }
}
