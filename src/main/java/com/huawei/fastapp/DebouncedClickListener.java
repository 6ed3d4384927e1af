/*
 * Click listener that passes a click to onSingleClick only when more than 1000 ms have passed
 * since the last click it passed on.
 */
package com.huawei.fastapp;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0L;

    public DebouncedClickListener() {
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        long curClickTime = System.currentTimeMillis();
        // Ignored clicks do not move lastClickTime: a click at 5000 is passed on, one at 5800 is
        // ignored, and one at 6001 is passed on.
        if (Math.abs(curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
