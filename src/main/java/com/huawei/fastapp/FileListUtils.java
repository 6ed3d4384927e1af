package com.huawei.fastapp;

import java.io.File;
import java.util.List;

public class FileListUtils {
    public static boolean deleteFile(String arg0) {
        return false;
    }

    public static List<File> listFiles(Object arg0, boolean arg1) {
        return null;
    }

}
