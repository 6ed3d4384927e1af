package com.huawei.fastapp;

import android.graphics.RectF;
import android.widget.ImageView;

public class ZoomAttacher {
    public RectF getDisplayRect() {
        return null;
    }

    public ImageView getImageView() {
        return null;
    }

    public Object getMaximumScale() {
        return null;
    }

    public Object getMediumScale() {
        return null;
    }

    public Object getMinimumScale() {
        return null;
    }

    public boolean getOnPhotoTapListener() {
        return false;
    }

    public Object getOnViewTapListener() {
        return null;
    }

    public float getScale() {
        return 0f;
    }

    public void setScale(Object arg0, float arg1, float arg2, boolean arg3) {
    }

}
