package com.huawei.appgallery.foundation.storage;

import java.io.Closeable;
import java.io.File;

/**
 * Thin wrappers over FileHelper. calcHash and getFileHashData are the same call and give the same
 * result for the same path and type.
 */
public class FileUtil {

    public static String calcHash(String path, String type) {
        return com.huawei.fastapp.FileHelper.getFileHash(path, type);
    }

    public static void close(Closeable closeable) {
        com.huawei.fastapp.FileHelper.closeQuietly(closeable);
    }

    public static boolean deleteFile(File file) {
        return com.huawei.fastapp.FileHelper.deleteFile(file);
    }

    public static String getFileHashData(String path, String type) {
        return com.huawei.fastapp.FileHelper.getFileHash(path, type);
    }


}
