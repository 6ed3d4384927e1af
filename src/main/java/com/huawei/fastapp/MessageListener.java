package com.huawei.fastapp;

import java.util.Map;

/**
 * Events carry a numeric id with string key-value pairs.
 */
public interface MessageListener {
    boolean dispatch(long id, Map<String, String> map);

    void setCallback(Callback2 callback);

    interface Callback2 {
        void onEvent(long id, Map<String, String> map);
    }
}
