package com.huawei.fastapp;

import java.io.File;

public class FileDigestUtils {
    public static String sha256(File arg0) {
        return null;
    }

}
