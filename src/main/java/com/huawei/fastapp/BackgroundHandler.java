/*
 * Runs work on one shared background thread started when the class loads, and routes two message
 * codes to a single registrable BackgroundMessageHandler. Every public method reads the static
 * Handler and does nothing, or returns null or false, when it is absent, which happens if the
 * thread's looper is null or initialization throws. Post and send calls catch and log exceptions
 * instead of propagating them, so callers get no signal that work was dropped.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

public class BackgroundHandler {
    public static final int MSG_WHAT_FIRST = 22;
    public static final int MSG_WHAT_SECOND = 23;
    private static final String TAG = "BackgroundHandler";
    private static Handler handler;
    private static BackgroundMessageHandler messageHandler;
    /**
     * Its looper backs the shared Handler built in the static block.
     */
    private static HandlerThread thread = new HandlerThread("BackgroundHandler");

    static {
        try {
            thread.start();
            Looper looper = thread.getLooper();
            // getLooper returns null if the thread is not alive; handler then stays null and every
            // method becomes a no-op.
            if (looper != null) {
                handler = new Handler(looper) {
                    @Override
                    public void handleMessage(@NonNull Message param1Message) {
                        super.handleMessage(param1Message);
                        int i = param1Message.what;
                        // Only what values 22 and 23, matching MSG_WHAT_FIRST and MSG_WHAT_SECOND,
                        // reach messageHandler; other messages are dropped. Runnables given to
                        // post run through their own callback and never reach this method.
                        if (i != 22 && i != 23)
                            return;
                        // messageHandler is read at dispatch time, so a message queued before
                        // setMessageHandler goes to whichever handler is set when it runs, or is
                        // ignored if none is.
                        if (BackgroundHandler.messageHandler != null)
                            BackgroundHandler.messageHandler.handleMessage(param1Message);
                    }
                };
            }
        } catch (Throwable throwable) {
            handler = null;
            FastLogUtils.e("BackgroundHandler", "init throw");
        }
    }

    private BackgroundHandler() {}

    public static BackgroundMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public static boolean hasMessage(int paramInt) {
        Handler handler = BackgroundHandler.handler;
        if (handler != null) {
            boolean bool = handler.hasMessages(paramInt);
            return bool;
        }
        return false;
    }

    /**
     * Returns null when no handler exists, so callers must check before passing the result to
     * sendMessage, whose parameter is non-null.
     */
    public static Message obtainMessage(int paramInt) {
        Handler handler = BackgroundHandler.handler;
        if (handler != null)
            return handler.obtainMessage(paramInt);
        return null;
    }

    public static void post(Runnable paramRunnable) {
        if (paramRunnable == null)
            return;
        Handler handler = BackgroundHandler.handler;
        if (handler == null)
            return;
        try {
            handler.post(paramRunnable);
            return;
        } catch (Exception exception) {
            FastLogUtils.e("BackgroundHandler", "post e");
            return;
        }
    }

    public static void postDelayed(Runnable paramRunnable, long paramLong) {
        if (paramRunnable == null)
            return;
        Handler handler = BackgroundHandler.handler;
        if (handler == null)
            return;
        // Negative delays are silently ignored rather than clamped to zero; sendMessageDelayed has
        // no such check.
        if (paramLong < 0L)
            return;
        try {
            handler.postDelayed(paramRunnable, paramLong);
            return;
        } catch (Exception exception) {
            FastLogUtils.e("BackgroundHandler", "postDelay e");
            return;
        }
    }

    public static void removeCallbacks(Runnable paramRunnable) {
        if (paramRunnable == null)
            return;
        Handler handler = BackgroundHandler.handler;
        if (handler == null)
            return;
        try {
            handler.removeCallbacks(paramRunnable);
            return;
        } catch (Exception exception) {
            FastLogUtils.e("BackgroundHandler", "removeCallbacks e");
            return;
        }
    }

    public static void removeMessages(int paramInt) {
        Handler handler = BackgroundHandler.handler;
        if (handler != null)
            handler.removeMessages(paramInt);
    }

    public static void sendMessage(@NonNull Message paramMessage) {
        Handler handler = BackgroundHandler.handler;
        if (handler == null)
            return;
        try {
            handler.sendMessage(paramMessage);
            return;
        } catch (Exception exception) {
            FastLogUtils.e("BackgroundHandler", "sendMessage e");
            return;
        }
    }

    public static void sendMessageDelayed(@NonNull Message paramMessage, long paramLong) {
        Handler handler = BackgroundHandler.handler;
        if (handler == null)
            return;
        try {
            handler.sendMessageDelayed(paramMessage, paramLong);
            return;
        } catch (Exception exception) {
            FastLogUtils.e("BackgroundHandler", "sendMessageDelayed e");
            return;
        }
    }

    public static void setMessageHandler(BackgroundMessageHandler paramHandler) {
        messageHandler = paramHandler;
    }
}
