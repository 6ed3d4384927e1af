package com.huawei.fastapp;

import java.io.File;

public class FilePathUtils {
    public static String getCanonicalPath(File arg0) {
        return null;
    }

}
