/*
 * Callback contract for a model download, reporting byte progress and then either the finished
 * file or the failure.
 */
package com.huawei.hms.mlsdk.model.download.local;

import java.io.File;

public interface ModelDownloadListener {
    void onProgress(long currentSize, long totalSize);
    void onSuccess(String modelName, File modelFile);

    void onFailure(String modelName, Exception e);
}
