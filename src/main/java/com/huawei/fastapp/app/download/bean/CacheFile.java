/*
 * A plain mutable pair of a File and an int size; neither setter validates, so both fields may
 * stay null or zero.
 */
package com.huawei.fastapp.app.download.bean;

import java.io.File;

public class CacheFile {
    private int size;
    private File file;

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
