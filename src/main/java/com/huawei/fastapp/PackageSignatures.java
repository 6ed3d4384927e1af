/*
 * Reads the signatures of an installed package and hashes each one with SHA-256 into a list of
 * fingerprints. matches wraps that list, together with the package name, in a Fingerprint and
 * compares its bytes with those of a stored Fingerprint. On API 28 and later the signatures come
 * from SigningInfo; on earlier versions they come from the legacy signatures field. A missing
 * package, missing signing info or an unavailable digest makes getFingerprints return null and
 * matches return false.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SHA-256 fingerprints of an installed package's signing certificates, and the check of a package
 * against a stored Fingerprint.
 */
public class PackageSignatures {
    private static final String TAG = "PackageSignatures";

    /**
     * The fingerprints of the package's signatures, or null when the package is not installed.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static List<byte[]> getFingerprints(String packageName, PackageManager pm) {
        Signature[] signatures;
        try {
            // From API 28 on, multiple signers give the APK's current signers, while a single
            // signer gives its signing-certificate history, which for a rotated key also includes
            // the earlier certificates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = info.signingInfo;
                if (signingInfo == null) {
                    return null;
                }
                signatures = signingInfo.hasMultipleSigners()
                        ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
            } else {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.w(TAG, "package not found");
            return null;
        }
        if (signatures == null) {
            return null;
        }
        // Produces one 32-byte digest per signature, in the order of the signature array.
        List<byte[]> fingerprints = new ArrayList<>(signatures.length);
        for (Signature signature : signatures) {
            byte[] digest = sha256(signature.toByteArray());
            // An unavailable SHA-256 fails the whole list instead of returning a partial one.
            if (digest == null) {
                return null;
            }
            fingerprints.add(digest);
        }
        return fingerprints;
    }

    /**
     * True when the package's current signatures give the same fingerprint as {@code token}.
     */
    public static boolean matches(String packageName, PackageManager pm, Fingerprint token) {
        List<byte[]> fingerprints = getFingerprints(packageName, pm);
        // A null token never matches, even when the package does have fingerprints.
        if (fingerprints == null || token == null) {
            return false;
        }
        try {
            // Arrays.equals compares the two byte arrays element by element; an IOException from
            // building the Fingerprint counts as no match.
            return Arrays.equals(Fingerprint.create(packageName, fingerprints).getFingerprint(),
                    token.getFingerprint());
        } catch (IOException e) {
            FastLogUtils.e(TAG, "create fingerprint failed");
            return false;
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
