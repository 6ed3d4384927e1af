package com.huawei.appgallery.datastorage.provider;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Maps files under named roots to content URIs and back. Both lookups return null when no
 * configured root matches.
 */
interface PathStrategy {
    /**
     * add rootEntry
     *
     * @param name
     * @param root
     */
    void addRoot(String name, RootConfig root);

    /**
     * get file for uri
     *
     * @param uri
     */
    @Nullable
    File getFileForUri(Uri uri);

    /**
     * get uri for file,access to the file
     *
     * @param context
     * @param file
     */
    @Nullable
    Uri getUriForFile(Context context,File file);
}
