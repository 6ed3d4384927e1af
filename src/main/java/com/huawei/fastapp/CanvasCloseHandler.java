/*
 * Canvas operation for closePath that closes the holder's current path back to its starting point.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * closePath方法操作
 */
public class CanvasCloseHandler extends BaseCanvasOp {
    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.currentPath.close();
    }
}
