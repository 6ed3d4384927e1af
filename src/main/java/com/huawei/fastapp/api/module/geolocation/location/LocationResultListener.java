package com.huawei.fastapp.api.module.geolocation.location;

/**
 * LocationResultListener
 *
 */
public interface LocationResultListener {
    /**
     * onSuccess
     */
    void onSuccess();

    /**
     * onFailure
     *
     * @param e Exception
     */
    void onFailure(Exception e);
}
