package com.huawei.hms.mlsdk.model.download;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Defines the callback method for cloud model download.
 *
 */
@KeepOriginal
public interface MLModelDownloadListener {

    /**
     * Called to report the download progress.
     *
     * @param alreadyDownLength Number of bytes that have been downloaded
     * @param totalLength       Total file size
     */
    void onProcess(long alreadyDownLength, long totalLength);
}
