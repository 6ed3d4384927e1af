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

    public void setColor(ColorStateList color) {
        this.color = color;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setShadowSize(float arg0, boolean arg1, boolean arg2) {
    }

}
