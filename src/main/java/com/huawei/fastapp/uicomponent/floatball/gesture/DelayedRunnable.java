/*
 * A Runnable posted to a View at most once at a time: the scheduled flag blocks re-posting until
 * run finishes execute or cancel removes the callback, and subclasses supply execute.
 */
package com.huawei.fastapp.uicomponent.floatball.gesture;

import android.view.View;

public abstract class DelayedRunnable implements Runnable {
    private boolean scheduled;


    public void post(View view) {
        postDelayed(view, 0);
    }

    public void cancel(View view) {
        scheduled = false;
        view.removeCallbacks(this);
    }

    @Override
    public final void run() {
        execute();
        // The flag is cleared only after execute, so posting from inside execute is ignored.
        scheduled = false;
    }

    public void postDelayed(View view, int delay) {
        if (!scheduled) {
            view.postDelayed(this, delay);
            scheduled = true;
        }
    }

    public abstract void execute();

    public boolean isScheduled() {
        return scheduled;
    }
}
