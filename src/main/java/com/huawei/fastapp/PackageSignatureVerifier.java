/*
 * Checks whether a named package is installed and whether any of its signing certificates matches
 * one of a list of expected hex digests. Both checks look the package up again through
 * PackageManager with GET_SIGNATURES, so each call reflects the package's state at that moment.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.api.module.messagechannel.HashUtils;

public class PackageSignatureVerifier {

    private Context context;
    private String packageName;
    private String[] signatureHashes;

    public PackageSignatureVerifier(Context context, String targetPackageName, String[] targetSignatures) {
        this.context = context;
        packageName = targetPackageName;
        signatureHashes = targetSignatures;
    }



    /**
     * 获取指定包名的应用信息，未安装时返回 null
     */
    private PackageInfo getPackageInfo3() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AndroidApplication", "NameNotFoundException");
        }
        return packageInfo;
    }

    /**
     * 检测指定包名的应用是否安装
     */
    public boolean isInstalled() {
        PackageInfo packageInfo = getPackageInfo3();
        return packageInfo != null;
    }


    /**
     * 匹配签名信息是否相等
     */
    public boolean hasValidSignature() {
        // A null or empty list of hashes returns true before the package is looked up.
        if (signatureHashes == null || signatureHashes.length == 0) {
            return true;
        }
        PackageInfo pi = getPackageInfo3();
        if (pi == null) {
            return false;
        }
        for (Signature signature : pi.signatures) {
            byte[] sign = signature.toByteArray();
            // Each certificate's bytes are digested with HashUtils.sha256Hex and compared against
            // every expected hash; a single match between any certificate and any hash is enough.
            String digest = HashUtils.sha256Hex(sign);
            for (String hash : signatureHashes) {
                // TextUtils.equals compares the strings exactly, including letter case, so the
                // expected hashes must use the same case as the computed digest.
                if (TextUtils.equals(hash, digest)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getPackageName() {
        return packageName;
    }

    public String[] getSignatureHashes() {
        return signatureHashes;
    }
}
