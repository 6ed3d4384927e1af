package com.huawei.fastapp;

import android.view.View;

/**
 * Runnable that is posted to a view at most once until it runs or is cancelled.
 */
public abstract class DelayedRunnable implements Runnable {
    /**
     * True from a successful post until run() finishes or cancel() is called. While it is true,
     * further posts are ignored.
     */
    private boolean posted;

    /**
     * onExecute
     */
    public abstract void onExecute();

    /**
     * isPosted
     *
     * @return boolean
     */
    public boolean isPosted() {
        return posted;
    }

    /**
     * postDelayed
     *
     * @param view view
     * @param delayMills delayMills
     */
    public void postDelayed(View view, int delayMills) {
        // Skips the post when one is already pending, so the runnable is queued at most once at a
        // time.
        if (!posted) {
            view.postDelayed(this, delayMills);
            posted = true;
        }
    }

    /**
     * post
     *
     * @param view view
     */
    public void post(View view) {
        postDelayed(view, 0);
    }

    /**
     * cancel
     *
     * @param view view
     */
    public void cancel(View view) {
        // Clears the flag before removing the callback, so a post made right after cancel() is
        // accepted.
        posted = false;
        view.removeCallbacks(this);
    }

    @Override
    public final void run() {
        // The flag is still set while onExecute runs, so posting again from inside onExecute is
        // ignored. It is cleared only afterwards.
        onExecute();
        posted = false;
    }
}
