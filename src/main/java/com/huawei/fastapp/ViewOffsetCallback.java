package com.huawei.fastapp;

import android.view.View;

/**
 * It has a single method, so a lambda can implement it.
 */
public interface ViewOffsetCallback {
    /**
     * 设置View的偏移量
     * @param target 需要设置偏移的View
     * @param x x轴的偏移量
     * @param y y轴的偏移量
     */
    public void applyOffset(View target, float x, float y);
}
