package com.huawei.fastapp.api.module.bluetooth.callback;

/**
 * The number, order and types of the arguments depend on which receiver sends the event.
 */
public interface DataListener {
    /**
     * Called with the data of an event.
     *
     * @param data input data
     */
    void onEvent(Object... data);
}
