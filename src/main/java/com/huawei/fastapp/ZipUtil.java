package com.huawei.fastapp;

public class ZipUtil {
    public static long getEntryEnd(ArchiveConfig arg0, ZipParameters2 arg1) {
        return 0L;
    }

    public static boolean getFileHeader(ArchiveConfig arg0, String arg1) {
        return false;
    }

}
