package com.huawei.skinner.callback;

/**
 * LoadListener
 *
 */
public interface LoadListener {
    /**
     * on load start.
     * Is this method being used to load start.
     */
    void onStart();

    /**
     * on load success.
     * Is this method being used to load success.
     */
    void onSuccess();

    /**
     * on load failed.
     * Is this method being used to load failed.
     */
    void onFailed();
}
