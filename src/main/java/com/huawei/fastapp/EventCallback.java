/*
 * Receives an event by name, with an integer code and string data.
 */
package com.huawei.fastapp;

public interface EventCallback {
    void onEvent(String eventName, int eventCode, String data);
}
