/*
 * Callback receiving named events with a message, and integer status codes.
 */
package com.huawei.fastapp;

public interface StatusListener {
    void onEvent(String eventName, String message);

    void onStatus(int code);
}
