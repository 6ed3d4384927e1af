/*
 * Calls onTick() repeatedly, every intervalMs after start(), on a Handler bound to the creating
 * thread's looper, until stop() is called. The handler and start()/stop() lock the same instance,
 * so a tick delivered after stop() sees stopped and does nothing.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

public abstract class IntervalTimer {
    private final long intervalMs;
    private boolean stopped = true;
    private long startTime;
    private static final int MSG_TICK = 1;
    /**
     * Message handled per 'intervalMs' millisecond
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            synchronized (IntervalTimer.this) {
                if (stopped) {
                    return;
                }
                onTick();
                long now = SystemClock.elapsedRealtime();
                Message nextTick = obtainMessage(MSG_TICK);
                // The next delay is intervalMs minus the time since the last multiple of
                // intervalMs from startTime: with interval 1000 and elapsed 2300, it is 1000 -
                // 2300 + 2000 = 700, so the next tick lands at 3000.
                long offset = intervalMs - now + startTime;
                offset += intervalMs * ((now - startTime) / intervalMs);
                sendMessageDelayed(nextTick, offset);
            }
        }
    };

    public IntervalTimer(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public abstract void onTick();

    /**
     * start ticking at interval
     */
    public final synchronized void start() {
        // A non-positive interval leaves the timer stopped and posts nothing.
        if (intervalMs <= 0) {
            return;
        }
        startTime = android.os.SystemClock.elapsedRealtime();
        Message tick = handler.obtainMessage(MSG_TICK);
        handler.sendMessageDelayed(tick, intervalMs);
        stopped = false;
    }

    /**
     * stop ticking
     */
    public final synchronized void stop() {
        stopped = true;
        handler.removeMessages(MSG_TICK);
    }
}
