package com.huawei.fastapp;

/**
 * Compress listener
 */
public interface CompressListener {
    /**
     * progress listener
     *
     * @param progress progress
     */
    void onProgress(int progress);

    /**
     * on success
     */
    void onSuccess();

    /**
     * error
     *
     * @param errorCode  error code
     */
    void onError(CompressError errorCode);
}
