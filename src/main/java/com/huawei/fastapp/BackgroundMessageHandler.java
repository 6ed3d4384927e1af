package com.huawei.fastapp;

import android.os.Message;

/**
 * Handles the messages BackgroundHandler's background looper receives.
 */
public interface BackgroundMessageHandler {
    void handleMessage(Message message);
}
