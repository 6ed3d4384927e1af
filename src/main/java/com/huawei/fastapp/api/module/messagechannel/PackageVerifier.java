/*
 * Checks whether an app package is installed and whether any of its signing certificates matches
 * one of the expected hash strings. Both checks ask the PackageManager for the package together
 * with its signatures. A null context or a package that is not found makes both checks return
 * false. verifySignature also returns false when no expected values were given.
 */
package com.huawei.fastapp.api.module.messagechannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

/**
 * Verify package name and signatures
 *
 */
public class PackageVerifier {
    private String packageName;

    private String[] signatures;

    private Context context;

    public PackageVerifier(Context context, String packageName, String... signatures) {
        this.context = context;
        this.packageName = packageName;
        this.signatures = signatures;
    }

    @SuppressLint("PackageManagerGetSignatures")
    private PackageInfo getPackageInfo2() {
        if (this.context == null) {
            return null;
        }
        PackageInfo installedPkgInfo = null;

        try {
            PackageManager pm = context.getPackageManager();
            installedPkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e("can not find this app");
        }
        return installedPkgInfo;
    }

    public boolean isInstalled() {
        return getPackageInfo2() != null;
    }

    public boolean verifySignature() {
        // Without expected signatures nothing can match
        if (this.signatures == null || this.signatures.length == 0) {
            return false;
        }

        PackageInfo info = getPackageInfo2();
        if (info == null) {
            return false;
        }

        // Verify signatures
        for (Signature sig : info.signatures) {
            // Each certificate is hashed with HashUtils.sha256Hex and compared with every expected
            // value; the first match returns true. A null expected value is compared as an empty
            // string.
            String hash = HashUtils.sha256Hex(sig.toByteArray());
            for (String pre : this.signatures) {
                // expected signatures are compared in lower case
                pre = pre == null ? "" : pre;
                // Locale.US keeps lowercasing independent of the device locale; e.g. "AB12"
                // becomes "ab12" before it is compared.
                if (TextUtils.equals(pre.toLowerCase(Locale.US), hash)) {
                    return true;
                }
            }
        }

        // No one signature verified
        return false;
    }

    /**
     * The package name given at construction, unchanged.
     */
    public String getPackageName() {
        return packageName;
    }
}
