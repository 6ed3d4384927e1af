/*
 * Debounces tasks on the main thread by owner: schedule stores one callback under the owner's
 * hashCode and restarts a delayed message whose what is that hash, and when the message arrives
 * the handler removes and runs the stored callback. The callback map is shared static state,
 * guarded by the class lock of both synchronized methods.
 */
package com.huawei.fastapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class DelayedTaskHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            runCallback(msg.what);
        }
    };

    private static Map<Integer, DelayedTask> callbacks = new HashMap<>();

    /**
     * Removing the entry before onDo means each stored callback runs at most once.
     */
    private static synchronized void runCallback(int callbackId) {
        // A newer message for this key means the task was rescheduled; that message runs it.
        if (handler.hasMessages(callbackId)) {
            return;
        }
        DelayedTask callback = callbacks.remove(callbackId);
        if (callback != null) {
            callback.onDo();
        }
    }

    public static synchronized void schedule(Object owner, long time, DelayedTask callback) {
        if (owner == null || callback == null) {
            return;
        }

        // Replacing the entry and cancelling the pending message restarts the delay: calls at 0 ms
        // and 300 ms with time 500 run only the second callback, at about 800 ms. Owners are told
        // apart only by hashCode.
        callbacks.put(owner.hashCode(), callback);
        handler.removeMessages(owner.hashCode());
        handler.sendEmptyMessageDelayed(owner.hashCode(), time);
    }

    public interface DelayedTask {
        void onDo();
    }
}
