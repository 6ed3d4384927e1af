package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * Restores the canvas to its last saved state.
 */
public class CanvasRestoreOp extends BaseCanvasOp {

    @Override
    public void drawTo(CanvasDrawHolder canvasHolder) {
        // Save count 1 is the canvas's base level. The canvas and holder state are restored only
        // when a matching save exists, which keeps them in step.
        if (canvasHolder.currentCanvas.getSaveCount() > 1) {
            canvasHolder.currentCanvas.restore();
            canvasHolder.restoreState();
        }
    }
}
