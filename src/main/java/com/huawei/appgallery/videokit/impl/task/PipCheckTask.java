/*
 * Schedules one delayed check, two seconds after startTask, that calls the registered callback on
 * the main thread. Each start discards any pending timer and task and builds fresh ones, so only
 * the latest start's check fires.
 */
package com.huawei.appgallery.videokit.impl.task;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class PipCheckTask {
    private PipTaskCallBack callBack;
    private Timer mTimer;
    private TimerTask timerTask;

    public void cancelTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void initTimerTask() {
        // After this call both fields are null, so a new task and timer are always built; a
        // cancelled Timer cannot schedule again.
        cancelTimerTask();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread is not the main thread, so the check is posted to the main
                    // looper. callBack is read when the post runs.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        if (callBack != null) {
                            callBack.checkPipMode();
                        }
                    });
                }
            };
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    public void setTimeTaskCallBack(PipTaskCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 开启定时器
     */
    public void startTask() {
        initTimerTask();
        if (mTimer != null) {
            mTimer.schedule(timerTask, 2000);
        }
    }

    public interface PipTaskCallBack {
        void checkPipMode();
    }
}
