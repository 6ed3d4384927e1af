package com.huawei.fastapp.album.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * File provider used to share camera output files
 */
public class CameraFileProvider extends FileProvider {
    /**
     * getFileProviderAuthority
     *
     * @param in context
     * @return authority of this provider for the given package
     */
    public static String getFileProviderAuthority(Context in) {
        // Returns the package name plus ".app.file.provider", e.g. "com.example.app" gives
        // "com.example.app.app.file.provider"; callers use it as this provider's authority.
        return in.getPackageName() + ".app.file.provider";
    }
}
