package com.huawei.fastapp.api.permission;

/**
 * Location enabled change listener.
 */
public interface LocationEnabledListener {

    /**
     * Location enabled change listener.
     *
     * @param locationEnabled if true location enabled. else is disable
     */
    void onLocationEnabledChanged(boolean locationEnabled);
}
