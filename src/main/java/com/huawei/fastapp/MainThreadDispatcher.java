/*
 * Posts tasks to run on the main thread.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Dispatch task to main thread
 */
public class MainThreadDispatcher {
    private static final int MSG_RUN = 1;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public void post(TaskRunnable run) {
        // Attaching the task as the message callback makes the main-looper handler run it; the
        // what code only tags the message.
        Message message = Message.obtain(mainHandler, run);
        message.what = MSG_RUN;
        message.sendToTarget();
    }
}
