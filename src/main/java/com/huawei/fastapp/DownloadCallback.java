package com.huawei.fastapp;

import java.io.File;

/**
 * Receives a download's outcome: the ready file, progress values or an error code.
 */
public interface DownloadCallback {
    void onFileReady(File file);

    void onProgress(int i, int i2);

    void onError(int i);
}
