package com.huawei.fastapp;

import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Interface for handling messages
 */
public interface MessageHandler {
    /**
     * Called when a message is received.
     *
     * @param msg Message received
     */
    void handleMessage(@NonNull Message msg);
}
