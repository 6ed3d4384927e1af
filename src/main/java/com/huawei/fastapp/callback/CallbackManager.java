package com.huawei.fastapp.callback;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the callbacks that wait for a script answer, by id. register gives the id that goes to
 * the script as "_callbackId"; notifyCallback delivers the answer.
 */
public class CallbackManager {
    private static final String TAG = "CallbackManager";

    private final AtomicInteger nextId = new AtomicInteger(0);

    private final Map<String, CallbackResult> callbacks = new ConcurrentHashMap<>();

    public String register(CallbackResult callback) {
        String id = String.valueOf(nextId.incrementAndGet());
        if (callback != null) {
            callbacks.put(id, callback);
        }
        return id;
    }

    /**
     * Delivers the answer and forgets the callback.
     */
    public void notifyCallback(String key, Object data) {
        notifyCallback(key, true, data);
    }

    /**
     * Delivers the answer; recycle false keeps the callback for more answers.
     */
    public void notifyCallback(String key, boolean recycle, Object data) {
        if (key == null) {
            return;
        }
        CallbackResult callback = recycle ? callbacks.remove(key) : callbacks.get(key);
        if (callback == null) {
            FastLogUtils.d(TAG, "no callback for " + key);
            return;
        }
        callback.onCallback(data);
    }

    public void clear() {
        callbacks.clear();
    }
}
