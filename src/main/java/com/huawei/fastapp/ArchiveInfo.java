/*
 * Holds a file and an int size through plain accessors; nothing here ties the size to the file's
 * real length.
 */
package com.huawei.fastapp;

import java.io.File;

public class ArchiveInfo {
    private File file;

    private int size;

    public File getFile() {
        return file;
    }

    public int getSize() {
        return size;
    }

    public void setFile(File mFile) {
        this.file = mFile;
    }

    public void setSize(int mSize) {
        this.size = mSize;
    }
}
