package com.huawei.fastapp;

import android.content.Context;
import java.io.File;

public class ZipUtils {
    public static void deleteFile(File arg0) {
    }

    public static void deleteRecursively(File arg0) {
    }

    public static boolean hasText(boolean arg0) {
        return false;
    }

    public static String readManifest(String arg0) {
        return null;
    }

    public static File unzipAsset(String arg0, String arg1, Context arg2) {
        return null;
    }

    public static File unzipFile(File arg0, String arg1) {
        return null;
    }

}
