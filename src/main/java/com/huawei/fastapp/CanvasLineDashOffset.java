/*
 * Sets or clears a dash effect on the holder's stroke paint, using the dash array and offset fixed
 * at construction.
 */
package com.huawei.fastapp;

import android.graphics.DashPathEffect;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.utils.FastLogUtils;

public class CanvasLineDashOffset extends BaseCanvasOp {
    private static final String TAG = "CanvasLineDashOffset";
    private final float dashOffset;
    private final float[] dashArray;

    public CanvasLineDashOffset(float[] dash, float offset){
        this.dashArray = dash;
        this.dashOffset = offset;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if(dashArray == null){
            FastLogUtils.e(TAG,"linnDash array is empty.");
            return;
        }
        // An empty array removes the path effect so later strokes are solid. A null array is only
        // logged and leaves the paint unchanged.
        if (dashArray.length == 0) {
            holder.strokePaint.setPathEffect(null);
            return;
        }
        holder.strokePaint.setPathEffect(new DashPathEffect(dashArray, dashOffset));
    }
}
