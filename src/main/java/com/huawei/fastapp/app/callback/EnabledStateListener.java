package com.huawei.fastapp.app.callback;

/**
 * The callback listener of the enable and disable button
 */
public interface EnabledStateListener {

    /**
     * enable callback
     *
     * @param enabled Whether to enable
     */
    void onEnabledChanged(boolean enabled);
}
