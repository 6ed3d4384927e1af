// Stand-in for the JS bridge's worker thread (com.taobao.weex.common.WXThread): a HandlerThread
// whose runnables and callbacks are wrapped so that an exception is logged, not thrown.
package com.taobao.weex.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taobao.weex.utils.WXLogUtils;

public class WXThread extends HandlerThread {
    private Handler mHandler;

    public WXThread(String name) {
        super(name);
        start();
        mHandler = new Handler(getLooper());
    }

    public WXThread(String name, Handler.Callback callback) {
        super(name);
        start();
        mHandler = new Handler(getLooper(), secure(callback));
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean isWXThreadAlive() {
        return mHandler != null && getLooper() != null && isAlive();
    }

    public static Runnable secure(final Runnable runnable) {
        if (runnable == null || runnable instanceof SafeRunnable) {
            return runnable;
        }
        return new SafeRunnable(runnable);
    }

    public static Handler.Callback secure(final Handler.Callback callback) {
        if (callback == null || callback instanceof SafeCallback) {
            return callback;
        }
        return new SafeCallback(callback);
    }

    @Override
    public boolean quit() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }

    static class SafeRunnable implements Runnable {
        final Runnable mTarget;

        SafeRunnable(Runnable target) {
            mTarget = target;
        }

        @Override
        public void run() {
            try {
                mTarget.run();
            } catch (Throwable e) {
                WXLogUtils.e("SafeRunnable run throw expection:", e);
            }
        }
    }

    static class SafeCallback implements Handler.Callback {
        final Handler.Callback mCallback;

        SafeCallback(Handler.Callback callback) {
            mCallback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                return mCallback.handleMessage(msg);
            } catch (Throwable e) {
                WXLogUtils.e("SafeCallback handleMessage throw expection:", e);
                return false;
            }
        }
    }
}
