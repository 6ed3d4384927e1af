/*
 * Canvas operation that applies one shadow layer, with the same radius, offset and color, to both
 * the stroke and the fill paint of a draw holder. It reports ready only on Android P or later.
 */
package com.huawei.fastapp;

import android.os.Build;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.core.runtime.RuntimeInfo;
import com.taobao.weex.utils.WXResourceUtils;

public class ShadowStyle extends BaseCanvasOp {
    private final float shadowDx;

    private final float shadowDy;

    /**
     * Not final because drawTo may overwrite it.
     */
    private float shadowRadius;

    private final String shadowColor;

    public ShadowStyle(float dx, float dy, float radius, String color) {
        this.shadowDx = dx;
        this.shadowDy = dy;
        shadowRadius = radius;
        shadowColor = color;
    }

    @Override
    public boolean isReady() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        // The color string is parsed by the Weex resource helper before use.
        int color = WXResourceUtils.getColor(shadowColor);
        // Below platform version 1078 a non-positive shadow radius is replaced by 0.1.
        if (shadowRadius <= 0 && RuntimeInfo.getInstance().getPlatformVersion() < 1078) {
            // The replacement is written back to the field, so later draws reuse 0.1 without
            // checking again.
            shadowRadius = 0.1f;
        }
        holder.strokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
        holder.fillPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
    }
}
