package com.huawei.fastapp.uicomponent.floatball.gesture;

import android.content.Context;

/**
 * Implemented by the moving view. ScrollerRunner reports the previous and current positions on
 * each frame, so the host applies the difference.
 */
public interface ScrollHost {

    /**
     * Move The Object
     *
     * @param lastX    LastX
     * @param lastY    LastY
     * @param currentX CurrentX
     * @param currentY CurrentY
     */
    void onScrolled(int lastX, int lastY, int currentX, int currentY);

    void onScrollFinished();

    boolean post(Runnable runnable);

    boolean removeCallbacks(Runnable runnable);

    Context getContext();
}
