/*
 * Contract for dispatching an id with string pairs, and for registering a receiver for events.
 */
package com.huawei.fastapp;

import java.util.Map;

public interface MessageListener {
    boolean dispatch(long id, Map<String, String> map);

    void setCallback(EventReceiver callback);

    interface EventReceiver {
        void onEvent(long id, Map<String, String> map);
    }
}
