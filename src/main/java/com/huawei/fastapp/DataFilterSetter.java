package com.huawei.fastapp;

/**
 * data filter setter.
 */
public interface DataFilterSetter {
    /**
     * setDataFilterListener.
     *
     * @param listener listener
     */
    void setDataFilterListener(DataFilterListener listener);
}
