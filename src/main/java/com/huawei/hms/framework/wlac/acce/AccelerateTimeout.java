/*
 * Keeps one process-wide countdown and the AccelerateTimeout it belongs to in static fields.
 * enter() restarts the countdown for this instance. When the countdown finishes, the stored
 * timeout is handed to WLACManager.updateAcceleration and then cleared; RetryTimer checks that
 * cleared state before retrying.
 */
package com.huawei.hms.framework.wlac.acce;

import android.os.CountDownTimer;

import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.util.BasicUtil;

import java.util.concurrent.TimeUnit;

/**
 * It will time out when the acceleration of data not send. And it record the
 * acceleration information and use it when automaticly update acceleration.
 */
public class AccelerateTimeout extends Timeout {

    private static final long IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS
            .toMillis(60L);

    private static final String TAG = "AccelerateTimeout";

    /**
     * Current armed timeout, shared by all instances; null when none is armed.
     */
    private static AccelerateTimeout timeout = null;

    private static volatile Timer timer;

    public static AccelerateTimeout getTimeout() {
        return timeout;
    }

    private static void setTimeoutValue(AccelerateTimeout timeout) {
        AccelerateTimeout.timeout = timeout;
    }

    private static void timedOut() {
        WLACManager.getInstance().updateAcceleration(timeout, null);
    }

    static class Timer extends CountDownTimer {

        public Timer(long time, long step) {
            super(time, step);
        }

        @Override
        public void onFinish() {
            AccelerateTimeout.timedOut();
            AccelerateTimeout.setTimeoutValue(null);
        }

        @Override
        public void onTick(long interval) {

        }
    }

    /**
     * Clears the current timeout only when a timer has already been created.
     */
    public void cancelTimer() {
        if (!BasicUtil.checkNull(timer)) {
            timer.cancel();
            setTimeout(null);
        }
    }

    /**
     * The Timer is created once with the first caller's timeout millis; later calls cancel and
     * restart that same countdown rather than building one with their own length.
     */
    public final void enter() {
        long time = getTimeoutMillis();
        if (timer == null) {
            synchronized (AccelerateTimeout.class) {
                if (timer == null) {
                    timer = new Timer(time, time);
                }
            }
        }
        timer.cancel();
        setTimeout(this);
        timer.start();
    }

    public void setTimeout(AccelerateTimeout timeout) {
        AccelerateTimeout.setTimeoutValue(timeout);
    }

}
