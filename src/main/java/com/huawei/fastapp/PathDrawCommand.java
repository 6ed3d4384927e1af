/*
 * Fills the holder's current path with its fill paint, then flushes the holder's buffer layer.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class PathDrawCommand extends BaseCanvasOp {

    @Override
    public void drawTo(CanvasDrawHolder cc) {
        cc.currentCanvas.drawPath(cc.currentPath, cc.fillPaint);
        cc.flushBufferLayer();
    }
}
