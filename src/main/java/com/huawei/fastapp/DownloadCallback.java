/*
 * Receives a download's finished file, its progress counts, or an error code.
 */
package com.huawei.fastapp;

import java.io.File;

public interface DownloadCallback {
    void onFileReady(File file);

    void onProgress(int now, int total);

    void onError(int errorCode);
}
