/*
 * Sets the fill paint's shader to a linear gradient running from (mX, mY) to (mX1, mY1), with
 * CLAMP extending the end colors beyond those points.
 */
package com.huawei.fastapp;

import android.graphics.Shader;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.view.canvas.LinearGradient;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 设置填充线性渐变画笔
 */
public class SetFillStyleLinearGradientAction extends BaseCanvasOp {
    private static final String TAG = "CanvasSetFillStyleLineG";

    private final LinearGradient gradient;

    /**
     * 设置填充线性渐变画笔
     *
     * @param gradient 渐变参数
     */
    public SetFillStyleLinearGradientAction(LinearGradient gradient) {
        this.gradient = gradient;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        try {
            Shader lg = new android.graphics.LinearGradient(gradient.mX, gradient.mY, gradient.mX1, gradient.mY1,
                    gradient.mColors, gradient.mPositions, Shader.TileMode.CLAMP);
            holder.fillPaint.setShader(lg);
        } catch (IllegalArgumentException e) {
            // Android rejects fewer than two colors, or a positions array whose length differs
            // from the colors. The error is logged, and the fill paint keeps its previous shader.
            FastLogUtils.e(TAG, "Illegal argument : " + e.getMessage());
        }
    }
}
