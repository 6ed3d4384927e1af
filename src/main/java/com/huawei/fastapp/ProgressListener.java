/*
 * Callbacks for a status code, for progress measured against content length, and for a finished
 * file.
 */
package com.huawei.fastapp;

import java.io.File;

public interface ProgressListener {
    void onStatus(int status);

    void onProgress(int progress, int contentLength);

    void onFileReady(File file);

}
