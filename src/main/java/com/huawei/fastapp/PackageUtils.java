/*
 * Looks up a package together with its legacy signatures and turns the first signature into a
 * digest string through InstalledPackageUtils. The result is null for null arguments, a package
 * that is not installed, a runtime failure, or a package with no signatures.
 */
package com.huawei.fastapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.fastapp.utils.FastLogUtils;

public class PackageUtils {
    private static final String TAG = "PackageUtils";

    /**
     * SHA-256 digest of a signature, as lowercase hex.
     */
    public static String encodeSignature(byte[] signature) {
        return InstalledPackageUtils.sha256Digest(signature);
    }

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName) {
        if (pm == null || packageName == null) {
            return null;
        }
        try {
            return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.w(TAG, "package not found: " + packageName);
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "getPackageInfo failed");
        }
        return null;
    }

    public static String getPackageSignature(PackageManager pm, String packageName) {
        PackageInfo info = getPackageInfo(pm, packageName);
        // A null or empty signatures array returns null before the first element is read.
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        // Only the first signature is used; any further signers are ignored.
        return encodeSignature(info.signatures[0].toByteArray());
    }

}
