/*
 * Holds one receiver set through setCallback and forwards each dispatched progress value and
 * filter map to it. It returns false when no receiver is set, so the caller can tell the event
 * went nowhere.
 */
package com.huawei.fastapp;

import java.util.Map;

public class DefaultMessageListener implements MessageListener {
    private MessageListener.EventReceiver listener;

    @Override
    public void setCallback(MessageListener.EventReceiver listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatch(long progress, Map<String, String> filter) {
        if (listener != null) {
            listener.onEvent(progress, filter);
            return true;
        }
        return false;
    }
}
