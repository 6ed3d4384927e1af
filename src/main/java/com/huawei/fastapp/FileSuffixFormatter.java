package com.huawei.fastapp;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

public class FileSuffixFormatter {
    public static Object formatSuffix(int arg0) {
        return null;
    }

    public static List<File> listFilesRecursively(File arg0, boolean arg1, boolean arg2) {
        return null;
    }

    public static void setFileAttributes(Path arg0, Object arg1) {
    }

    public static void setLastModifiedTime(Path arg0, long arg1) {
    }

    public static void setLastModifiedTimeLegacy(File arg0, long arg1) {
    }

}
