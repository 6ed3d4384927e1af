/*
 * Canvas operation contract: draws into a holder and reports readiness.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * Define canvas drawable.
 */
public interface CanvasDrawable {
    void drawTo(CanvasDrawHolder holder);

    boolean isReady();

}
