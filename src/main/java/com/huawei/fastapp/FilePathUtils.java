/*
 * Canonicalizes a file's path: a null file gives null, and a failed lookup is logged and also
 * gives null, so callers handle no IO exception.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;

public class FilePathUtils {
    private static final String TAG = "FilePathUtils";

    public static String getCanonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "getCanonicalPath failed");
            return null;
        }
    }

}
