package com.huawei.fastapp;

public class ZipUtil {
    public static long getEntryEnd(ArchiveConfig zipModel, ZipParameters2 header) {
        return 0L;
    }

    public static boolean getFileHeader(ArchiveConfig zipModel, String fileName) {
        return false;
    }

}
