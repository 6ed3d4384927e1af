/*
 * Evaluates a named value on a weakly held CardContext each time an IntervalTimer ticks, and stops
 * that timer when the context fires the listener that the constructor registers on it.
 * startCountDown replaces any running timer, and cancel stops it and clears the field.
 */
package com.huawei.fastapp;

import java.lang.ref.WeakReference;

public class CountDownTimerImpl {

    private static final String TAG = "CountDownTimerImpl";
    private Releasable ticker;
    private IntervalTimer timer;
    private WeakReference<CardContext> callbackRef;

    public CountDownTimerImpl(CardContext ref) {
        bindCallback(ref);
    }

    private void notifyCallback(String callbackName) {
        if (callbackRef == null) {
            return;
        }
        CardContext callback = callbackRef.get();
        // The context may already have been collected, and in that case the tick does nothing.
        if (callback == null) {
            return;
        }
        callback.getValue(callbackName);
    }

    private void bindCallback(CardContext ref) {
        if (ref == null) {
            return;
        }
        callbackRef = new WeakReference<>(ref);
        // The listener is kept in a field so this object keeps a reference to it. A non-null value
        // also marks that a context was bound; without one, startCountDown never starts a timer.
        ticker = this::cancel;
        ref.addListener(ticker);
    }

    public void cancel() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public void startCountDown(String callbackName, long timeoutMs) {
        if (timer != null) {
            timer.stop();
        }
        if (ticker == null) {
            return;
        }
        timer = new IntervalTimer(timeoutMs) {
            @Override
            public void onTick() {
                try {
                    notifyCallback(callbackName);
                } catch (Throwable ex) {
                    DebugLog.error(TAG, "evaluate failed");
                }
            }
        };
        timer.start();
    }
}
