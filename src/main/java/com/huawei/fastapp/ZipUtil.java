/*
 * Zip4j header lookups against an ArchiveConfig; getEntryEnd always returns 0 and getFileHeader
 * always returns false.
 */
package com.huawei.fastapp;

import net.lingala.zip4j.model.FileHeader;

public class ZipUtil {
    public static long getEntryEnd(ArchiveConfig zipModel, FileHeader header) {
        return 0L;
    }

    public static boolean getFileHeader(ArchiveConfig zipModel, String fileName) {
        return false;
    }

}
