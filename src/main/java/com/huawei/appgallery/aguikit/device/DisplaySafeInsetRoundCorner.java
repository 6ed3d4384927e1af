/*
 * Holds one rounded-corner safe-area Rect, reached through a lazily created singleton. The Rect is
 * kept in a static field, so every caller sees the same value. setSafeInsetRoundCorner stores the
 * given reference without copying it, release clears it, and getSafeInsetRoundCorner returns null
 * until a Rect is set and again after release.
 */
package com.huawei.appgallery.aguikit.device;

import android.graphics.Rect;

public class DisplaySafeInsetRoundCorner {
    private static final Object LOCK = new Object();

    private static DisplaySafeInsetRoundCorner instance;

    private static Rect rectRound;

    public static DisplaySafeInsetRoundCorner getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DisplaySafeInsetRoundCorner();
            }
            return instance;
        }
    }

    private static void setSafeInsetValue(Rect rectRound) {
        DisplaySafeInsetRoundCorner.rectRound = rectRound;
    }

    /**
     * 获取圆角安全区域的矩形
     * @return 圆角安全区域的矩形
     */
    public Rect getSafeInsetRoundCorner() {
        return rectRound;
    }

    /**
     * 释放保存的矩形
     */
    public void release() {
        setSafeInsetValue(null);
    }

    /**
     * 设置圆角安全区域的矩形
     * @param rect 圆角安全区域的矩形
     */
    public void setSafeInsetRoundCorner(Rect rect) {
        setSafeInsetValue(rect);
    }
}
