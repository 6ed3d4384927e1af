/*
 * Posts a runnable to the bridge manager's JS handler so it runs before any messages already
 * queued there.
 */
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Message;

import com.taobao.weex.common.WXThread;

/**
 * 桥接类
 */

public class FastBridge {

    public static void sendMessage(Runnable runnable){
        Handler handler = WXBridgeManager.getInstance().mJSHandler;
        // Without a handler, the runnable is dropped.
        if (handler != null) {
            Message message = Message.obtain(handler,
                    WXThread.secure(runnable));
            handler.sendMessageAtFrontOfQueue(message);
        }
    }
}
