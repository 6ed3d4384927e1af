/*
 * Immutable value holding an index with horizontal and vertical scale factors.
 */
package com.huawei.fastapp;

public class ViewMetrics {
    public final int index;
    public final float scaleX;
    public final float scaleY;

    public ViewMetrics(int index, float scaleX, float scaleY){
        this.index = index;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
