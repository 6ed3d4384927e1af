/*
 * Plain android.os.Handler that only passes its constructor arguments through and marks
 * dispatchMessage final, so subclasses keep Handler's routing to the message callback, Callback or
 * handleMessage.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler2 extends Handler {
    private static volatile MarkerInterface handlerHelper;

    public MessageHandler2() {
    }

    public MessageHandler2(Looper looper) {
        super(looper);
    }

    public MessageHandler2(Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }
}
