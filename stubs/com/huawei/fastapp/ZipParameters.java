// Stand-in for ZipParameters of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

import net.lingala.zip4j.model.enums.AesKeyStrength;

public class ZipParameters {
    private AesKeyStrength aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256;
    private long entrySize;
    private String rootFolderPath;
    private boolean writeExtendedLocalFileHeader;

    public AesKeyStrength getAesKeyStrength() {
        return aesKeyStrength;
    }

    public boolean getCompressionMethod() {
        return false;
    }

    public boolean getFileNameInZip() {
        return false;
    }

    public boolean isIncludeRootFolder() {
        return false;
    }

    public boolean isReadHiddenFiles() {
        return false;
    }

    public boolean isReadHiddenFolders() {
        return false;
    }

    public void setEntrySize(long entrySize) {
        this.entrySize = entrySize;
    }

    public void setRootFolderPath(String rootFolderPath) {
        this.rootFolderPath = rootFolderPath;
    }

    public void setWriteExtendedLocalFileHeader(boolean writeExtendedLocalFileHeader) {
        this.writeExtendedLocalFileHeader = writeExtendedLocalFileHeader;
    }

}
