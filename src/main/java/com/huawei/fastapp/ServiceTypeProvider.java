package com.huawei.fastapp;

/**
 * Implemented by components that report an integer service type.
 */
public interface ServiceTypeProvider {
    /**
     * get service type
     *
     * @return service type
     */
    int getServiceType();
}
