/*
 * Plain holder pairing a file with an integer priority, which stay null and zero until their
 * setters run.
 */
package com.huawei.fastapp;

import java.io.File;

public class FileTaskInfo {
    private int priority;
    private File file;

    public File getFile() {
        return file;
    }

    public int getPriority() {
        return priority;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
