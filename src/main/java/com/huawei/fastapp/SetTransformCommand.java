package com.huawei.fastapp;

import android.graphics.Matrix;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * setTransform(a, b, c, d, e, f): replaces the canvas matrix by [a c e; b d f; 0 0 1].
 */
public class SetTransformCommand extends BaseCanvasOp {
    private final float[] values;

    public SetTransformCommand(float a, float b, float c, float d, float e, float f) {
        values = new float[] {a, c, e, b, d, f, 0f, 0f, 1f};
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentCanvas == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        holder.currentCanvas.setMatrix(matrix);
    }
}
