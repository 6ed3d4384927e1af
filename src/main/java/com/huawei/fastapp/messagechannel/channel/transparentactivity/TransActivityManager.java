/*
 * Keeps at most one TransparentActivity alive and finishes it ten seconds after its latest
 * registration. register stores a weak reference and posts a delayed finish message to the
 * handler. dismiss, disable and the timeout all go through finishCurrent, which finishes the
 * activity, drops the reference and cancels the pending message.
 */
package com.huawei.fastapp.messagechannel.channel.transparentactivity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 管理 TransparentActivity，超时后自动关闭
 */
public class TransActivityManager {

    /**
     * tag of TransActivityManager
     */
    private static final String TAG = "TransActivityManager";

    private static final int WHAT_FINISH = 0;

    /**
     * Ten seconds, counted from the most recent register call.
     */
    private static final long TIMEOUT_MILLIS = 10 * 1000L;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_FINISH) {
                finishCurrent();
            }
        }
    };

    private WeakReference<TransparentActivity> activityRef;

    private boolean disabled;

    private void finishCurrent() {
        if (activityRef != null) {
            TransparentActivity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }

            activityRef = null;
        }

        // Removing the pending message keeps a stale timeout from finishing a later registration.
        handler.removeMessages(WHAT_FINISH);
    }

    /**
     * 获取 TransActivityManager 实例
     *
     * @return TransActivityManager
     */
    public static TransActivityManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 关闭 TransparentActivity
     *
     * @param activity the TransparentActivity to close; nothing happens unless it is the tracked one
     */
    public void dismiss(TransparentActivity activity) {
        // The identity check lets an older, replaced instance be destroyed without finishing the
        // newer tracked one.
        if (activityRef != null && activityRef.get() == activity) {
            finishCurrent();
        }
    }

    /**
     * 注册 TransparentActivity，注册后会自动在超时时间后自动调用 finish 方法
     *
     * @param activity 待注册的 TransparentActivity
     */
    public void register(TransparentActivity activity) {
        if (disabled) {
            activity.finish();
            return;
        }

        if (activityRef != null) {
            TransparentActivity current = activityRef.get();
            if (current != null) {
                // Re-registering the same instance restarts its timer: registered at 0s and again
                // at 4s, it finishes at 14s.
                if (current == activity) {
                    handler.removeMessages(WHAT_FINISH);
                } else {
                    // A different instance replaces the current one, which is finished first.
                    finishCurrent();
                }
            }
        }

        activityRef = new WeakReference(activity);
        handler.sendEmptyMessageDelayed(WHAT_FINISH, TIMEOUT_MILLIS);
    }


    /**
     * 停用 TransActivityManager
     */
    public void disable() {
        // While disabled, each register call finishes its activity at once.
        disabled = true;
        finishCurrent();
    }

    /**
     * 启用 TransActivityManager
     */
    public void enable() {
        disabled = false;
    }

    private static class Holder {
        static final TransActivityManager INSTANCE = new TransActivityManager();
    }
}
