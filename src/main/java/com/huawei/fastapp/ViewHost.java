package com.huawei.fastapp;

import android.content.Context;

/**
 * interface to provide methods from host view.
 */
public interface ViewHost {
    boolean post(Runnable runnable);

    boolean removeCallbacks(Runnable runnable);

    Context getContext();

    /**
     * Takes four edge coordinates, not a width and height.
     */
    void setBounds(int left, int top, int right, int bottom);

    void invalidate();
}
