/*
 * Canvas operation that clips the holder's current canvas to the holder's current path.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class ClipPathRenderer extends BaseCanvasOp {

    @Override
    public void drawTo(CanvasDrawHolder canvasDrawHolder) {
        canvasDrawHolder.currentCanvas.clipPath(canvasDrawHolder.currentPath);
    }

}
