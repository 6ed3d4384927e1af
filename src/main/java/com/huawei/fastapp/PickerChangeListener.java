package com.huawei.fastapp;

/**
 * Receives a message with its type and the id of the app instance it belongs to.
 */
public interface PickerChangeListener {
    /**
     * onMessage
     *
     * @param messageType The type of the message
     * @param message received message
     * @param appInstanceId The app instance id
     */
    void onMessage(int messageType, String message, int appInstanceId);
}
