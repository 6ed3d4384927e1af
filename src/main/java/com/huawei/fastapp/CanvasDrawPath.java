/*
 * Strokes the holder's current path with the stroke paint, keeps the path for later operations,
 * then flushes the buffer layer. It reports ready only on Android P (API 28) or later.
 */
package com.huawei.fastapp;

import android.os.Build;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class CanvasDrawPath extends BaseCanvasOp {
    @Override
    public boolean isReady() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.currentCanvas.drawPath(holder.currentPath, holder.strokePaint);
        // 保留path，不需要做reset 操作

        holder.flushBufferLayer();
    }
}
