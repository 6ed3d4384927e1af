package com.huawei.fastapp;

/**
 * Notified with a property's name and its new value.
 */
public interface  PropertyListener {
    /**
     * On property changed.
     *
     * @param name the name
     * @param value the value
     */
    void onPropertyChanged(String name, Object value);

}
