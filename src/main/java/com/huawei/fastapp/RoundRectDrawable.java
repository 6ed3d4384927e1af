package com.huawei.fastapp;

import android.content.res.ColorStateList;

public class RoundRectDrawable {
    private ColorStateList color;
    private float radius;

    public RoundRectDrawable(ColorStateList arg0, float arg1) {
    }

    public ColorStateList getColor() {
        return color;
    }

    public Object getMaxElevation() {
        return null;
    }

    public float getRadius() {
        return radius;
    }

    public void setColor(ColorStateList arg0) {
        this.color = arg0;
    }

    public void setRadius(float arg0) {
        this.radius = arg0;
    }

    public void setShadowSize(float arg0, boolean arg1, boolean arg2) {
    }

}
