/*
 * Drops repeated clicks: click calls onClick only if more than DELAY milliseconds have passed
 * since the last accepted click, so clicks at t and t+800 ms produce a single onClick.
 */
package com.huawei.appgallery.agreementimpl.view.widget;

import android.view.View;

/**
 * 按钮点击监听器。规避连续点击
 */
public abstract class SingleClickAdapter {
    private static final int DELAY = 1000;
    private long lastClickTime = 0;

    public abstract void onClick(View view);

    public void click(View view) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > DELAY) {
            lastClickTime = now;
            onClick(view);
        }
    }
}
