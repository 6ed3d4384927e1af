/*
 * Runs a callback every TIME milliseconds on a background thread until stopped. startTiming
 * creates and starts a thread only when none is timing. reStartTiming interrupts the running
 * thread, which then begins a fresh sleep instead of firing. stopTiming clears isTiming and
 * interrupts the thread, which exits at its next interrupt.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.fastapp.RecordLogger;

class ExposureTimer {
    private static final String TAG = "ExposureTimer";

    public static final int TIME = 10 * 1000;

    private volatile boolean isTiming = false;

    private volatile Thread timerThread;

    private ITimerCallback timerCallback;

    interface ITimerCallback {
        void onTimerEnd();
    }

    public ExposureTimer(ITimerCallback callback) {
        timerCallback = callback;
    }

    private void initTimerThread() {
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    long curt = System.currentTimeMillis();
                    try {
                        Thread.sleep(TIME);
                        // 计时到
                        timerCallback.onTimerEnd();
                    }
                    // 被其它线程中断
                    catch (InterruptedException e) {
                        ExposureFrameLog.LOG.i(TAG, "timer thread interrupted, elapse time:"
                                + (System.currentTimeMillis() - curt));
                        // An interrupt ends the thread when timing was stopped or when a newer
                        // thread has replaced this one; otherwise the loop sleeps again from zero.
                        // If stopTiming runs inside the callback on this thread, the pending
                        // interrupt makes the next sleep throw at once, so the thread still exits.
                        if (!isTiming || timerThread != Thread.currentThread()) {
                            ExposureFrameLog.LOG.i(TAG,
                                    "isTiming=" + isTiming + ", stopping timer");
                            break;
                        }
                    }
                }
            }
        });
    }

    void reStartTiming() {
        if (!isTiming) {
            startTiming();
        } else {
            // 中断计时线程并从头开始计时
            ExposureFrameLog.LOG.i(TAG, "timer is clicking, restarting now...");
            timerThread.interrupt();
        }
    }

    void startTiming() {
        if (isTiming) {
            if (RecordLogger.isDebugEnabled()) {
                ExposureFrameLog.LOG.i(TAG, "timer has already started, just take a peek...");
            }
        } else {
            // 开始新的计时线程
            ExposureFrameLog.LOG.i(TAG, "timer has not started yet, starting now...");
            initTimerThread();
            // isTiming is set before start, so the new thread never sees it false on its first
            // interrupt.
            isTiming = true;
            timerThread.start();
        }
    }

    void stopTiming() {
        // 结束所有计时线程
        ExposureFrameLog.LOG.i(TAG, "timer is clicking, stopping now...");
        isTiming = false;
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }
}
