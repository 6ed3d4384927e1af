/*
 * Closes a share or account activity after a delay, using a deadline that can be pushed back.
 * scheduleFinish records the deadline and keeps at most one post pending; run re-posts for any
 * remaining time, stops if the deadline was cleared or the activity is gone, and otherwise calls
 * tryFinish.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.service.account.WXAccountActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

public class DelayFinisher implements Runnable {
    private static final String TAG = "DelayFinish";

    /**
     * Held weakly so a pending post does not keep a destroyed activity alive; run gives up once
     * the activity is collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Absolute wall-clock time to finish at; 0 means cleared, and then run returns without
     * finishing.
     */
    private long deadline = 0;

    private boolean scheduled = false;

    private Handler handler;

    public DelayFinisher(@NonNull Activity activity) {
        this.handler = new Handler();
        this.activityRef = new WeakReference<>(activity);
    }

    void clearDeadline() {
        deadline = 0;
    }

    /**
     * Later calls only move the deadline: scheduleFinish(3000) at t=0 posts once, a call at t=1000
     * sets the deadline to 4000 without posting, and the run at 3000 re-posts for the last 1000
     * ms.
     */
    public void scheduleFinish(long delayMs) {
        deadline = System.currentTimeMillis() + delayMs;
        if (scheduled) {
            return;
        }
        scheduled = handler.postDelayed(this, delayMs);
    }

    @Override
    public void run() {
        // Reset first so that the scheduleFinish call below can post again.
        scheduled = false;
        Activity activity = activityRef.get();
        if (null == activity) {
            FastLogUtils.i(TAG, "delayFinish, shareActivity == null");
            return;
        }
        long deadline = this.deadline;
        if (deadline == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long interval = deadline - now;
        if (interval > 0) {
            scheduleFinish(interval);
        } else {
            if (activity instanceof WEIXINShareActivity) {
                ((WEIXINShareActivity) activity).tryFinish();
            } else if (activity instanceof SystemShareActivity) {
                ((SystemShareActivity) activity).tryFinish();
            } else if (activity instanceof WXAccountActivity) {
                ((WXAccountActivity) activity).tryFinish();
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    }
}
