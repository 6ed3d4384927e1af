/*
 * Defers finishing a share or account activity until a deadline passes, holding the activity
 * weakly so the helper does not keep it alive. scheduleFinish records the deadline and posts
 * itself only when no post is pending, and run reposts for any remaining time, so later calls move
 * the deadline instead of stacking posts. clearDeadline zeroes the deadline, making the next run
 * return without finishing.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.service.account.WXAccountActivity;
import com.huawei.fastapp.utils.FastAppLog;

import java.lang.ref.WeakReference;

/**
 * Calls tryFinish on a share or account activity once a deadline has passed.
 * The deadline can be moved by scheduling again or cleared.
 */
public class DelayFinishHelper implements Runnable {

    private static final String TAG = "DelayFinish";

    private WeakReference<Activity> activityRef;

    private long deadline = 0;

    private boolean scheduled = false;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the helper must be
     * created on such a thread.
     */
    private Handler handler = new Handler();

    public DelayFinishHelper(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);

    }

    public void scheduleFinish(long delayMillis) {
        deadline = System.currentTimeMillis() + delayMillis;
        // When a post is pending only the deadline moves; for example, scheduling 1000 at t=0 and
        // 3000 at t=500 gives deadline 3500, and the run at t=1000 reposts for 2500.
        if (scheduled) {
            return;
        }

        scheduled = handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        // Reset first so that scheduleFinish below can post again.
        scheduled = false;
        Activity activity = activityRef.get();
        if (activity == null) {
            FastAppLog.info(TAG, "delayFinish, shareActivity == null");
            return;
        }

        final long deadline = this.deadline;
        // Zero marks a deadline cleared by clearDeadline.
        if (deadline == 0) {
            return;
        }

        final long diff = deadline - System.currentTimeMillis();
        if (diff <= 0) {
            if (activity instanceof WEIXINShareActivity) {
                ((WEIXINShareActivity) activity).tryFinish();
            } else if (activity instanceof WEIBOShareActivity) {
                ((WEIBOShareActivity) activity).tryFinish();
            } else if (activity instanceof SystemShareActivity) {
                ((SystemShareActivity) activity).tryFinish();
            } else if (activity instanceof WXAccountActivity) {
                ((WXAccountActivity) activity).tryFinish();
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
            return;
        }

        scheduleFinish(diff);
    }

    void clearDeadline() {
        deadline = 0;
    }
}
