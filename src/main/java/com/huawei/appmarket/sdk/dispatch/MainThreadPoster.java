/*
 * Runs tasks on the Android main thread by sending each as the callback of a Message to a Handler
 * bound to the main Looper.
 */
package com.huawei.appmarket.sdk.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadPoster {
    
    private final static int messageRun = 1; 
    
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * post task runnable 
     * @param task
     */
    public void post(DispatchTask task){
        Message message = Message.obtain(mainHandler, task);
        message.what = messageRun;
        message.sendToTarget();
    }
}
