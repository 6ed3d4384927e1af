/*
 * Receives each text message that the debug socket client delivers.
 */
package com.huawei.fastapp.inspector.debug;

public interface MessageHandler {
    void handleMessage(String message);
}
