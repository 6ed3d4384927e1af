/*
 * Keeps one process-wide boolean callback in a static field: setCallback replaces it, and
 * dispatchResult forwards a result to it, doing nothing while none is set.
 */
package com.huawei.fastapp;

/**
 * 回调处理集合
 */

public class CallbackHolder {

    private static BooleanCallback callback;

    public static BooleanCallback getCallback() {
        return callback;
    }

    public static void dispatchResult(boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
    }

    public static void setCallback(BooleanCallback newCallback) {
        callback = newCallback;
    }
    /**
     * 布尔结果回调
     *
     */
    public interface BooleanCallback {
        void onResult(boolean canProceed);
    }
}
