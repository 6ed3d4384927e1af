package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

/**
 * A card view whose color, color direction and layer color the color attribute handlers set.
 */
public abstract class ColorTarget extends View {
    public ColorTarget(Context context) {
        super(context);
    }

    public abstract void setColor(Object color);

    public abstract void setDirection(String direction);

    public abstract void setLayerColor(Integer color);

    public abstract void setPercent(int percent);

    public abstract void setStrokeWidth(int width);
}
