package com.huawei.fastapp.core;

/**
 * Window folding listener.
 */
public interface FoldingListener {
    /**
     * Called when window folding state change.
     *
     * @param isFolding whether folding or not.
     */
    void onFoldingChanged(boolean isFolding);
}
