package com.huawei.skinner.callback;

/**
 * Observer interface.
 *
 */
public interface SkinObserver {
    /**
     * on skin loaded.
     * Is this method being used to load complete.
     */
    void onSkinLoaded();

    /**
     * on skin reset.
     * Is this method being used to reset completed.
     */
    void onSkinReset();
}
