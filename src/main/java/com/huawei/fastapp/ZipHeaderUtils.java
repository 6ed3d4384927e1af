package com.huawei.fastapp;

public class ZipHeaderUtils {
    public static FileHeader getFileHeader(ArchiveConfig arg0, String arg1) {
        return null;
    }

}
