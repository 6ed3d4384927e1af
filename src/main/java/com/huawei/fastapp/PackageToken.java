/*
 * Wraps fingerprint data for a quick app package so it can be stored as bytes and later checked
 * against the package that PackageManager reports. create builds a token from the package's
 * current fingerprints. toBytes and fromBytes convert to and from the stored form, and verify asks
 * PackageSignatures whether the package still matches the stored data.
 */
package com.huawei.fastapp;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;

/**
 * 快应用包的 token, 用来验证包完整性
 */

public final class PackageToken {

    private static final String TAG = "Token";
    @NonNull
    private final Fingerprint tokenData;

    private PackageToken(@NonNull Fingerprint tokenData) {
        this.tokenData = tokenData;
    }

    @Nullable
    public static PackageToken create(@NonNull String quickAppPackage,
        @NonNull PackageManager pm) {
        // A null fingerprint list, or an IOException from Fingerprint.create, makes create return
        // null instead of throwing.
        List certs = PackageSignatures.getFingerprints(quickAppPackage, pm);
        if (certs == null) {
            return null;
        }
        try {
            return new PackageToken(Fingerprint.create(quickAppPackage, certs));
        } catch (IOException e) {
            Log.e(TAG, "Exception when creating token.", e);
            return null;
        }
    }

    /**
     * 从 bytes 解码
     *
     * @param value bytes
     * @return PackageToken
     */
    @NonNull
    public static PackageToken fromBytes(
        @NonNull byte[] value) {
        return new PackageToken(Fingerprint.fromBytes(value));
    }

    public boolean verify(@NonNull String quickAppPackage,
        @NonNull PackageManager pm) {
        return PackageSignatures.matches(quickAppPackage, pm, tokenData);
    }

    @NonNull
    public byte[] toBytes() {
        return tokenData.getFingerprint();
    }
}
