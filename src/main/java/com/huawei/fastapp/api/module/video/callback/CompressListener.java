package com.huawei.fastapp.api.module.video.callback;

import com.huawei.fastapp.api.module.video.model.CompressResult;

/**
 * The video compress listener.
 */
public interface CompressListener {
    /**
     * The video compression success callback.
     */
    void onSuccess();

    /**
     * The video compression failed callback.
     * Will call this method when the compressed process is failed.
     *
     * @param failResult compressed Error message.
     * @see CompressResult
     */
    void onError(CompressResult failResult);

    /**
     * The video compression progress callback.
     *
     * @param progress progress
     */
    void onProgress(int progress);
}
