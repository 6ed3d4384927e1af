/*
 * Wraps a click listener and drops clicks that come within the interval of the last click passed
 * through; the interval is 1000 ms unless the constructor is given one.
 */
package com.huawei.appgallery.foundation.ui.support.widget;

import android.view.View;

public class SingleClickProxy implements View.OnClickListener {

    private View.OnClickListener listener;
    private long lastClickTime;
    private int clickInterval = 1000;

    public SingleClickProxy(View.OnClickListener l) {
        lastClickTime = 0;
        listener = l;
    }


    public SingleClickProxy(View.OnClickListener l, int interval) {
        lastClickTime = 0;
        listener = l;
        clickInterval = interval;
    }

    @Override
    public void onClick(View v) {
        if(v == null) {
            return;
        }
        final long time = System.currentTimeMillis();
        // Only forwarded clicks reset the timer, so with 1000 ms, clicks at 0, 600 and 1100 ms
        // forward the first and the last. A gap of exactly the interval is still dropped, and
        // Math.abs makes a clock that jumped backwards also need a full interval.
        if (Math.abs(time - lastClickTime) > clickInterval) {
            if (listener != null) {
                lastClickTime = time;
                listener.onClick(v);
            }
        }
    }
}
