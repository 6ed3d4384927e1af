package com.huawei.fastapp.api.module.share;

import android.net.Uri;

import java.io.File;

/**
 * Analysis files
 */
interface ShareFileResolver {
    /**
     * file to URI
     * @param file file want to query
     * @return data
     */
    Uri getUriForFile(File file);

    /**
     *   URI to file
     * @param uri data
     * @return file want to query
     */
    File getFileForUri(Uri uri);
}
