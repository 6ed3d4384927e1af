package com.huawei.carkit.support.api.listener;

/**
 * Opened to Hi-Car service for callback when it connects or disconnects with it.
 * 
 */
public interface HwCarInitListener {
    /**
     * Callback when it connects with Hi-Car service.
     * 
     */
    void onServiceConnected(String manager);

    /**
     * Callback when it disconnects with Hi-Car service.
     * 
     */

    void onServiceDisconnected(String manager);
}
