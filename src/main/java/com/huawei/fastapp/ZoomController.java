/*
 * Zoom contract for an image view: scale levels, a zoom to a focal point with optional animation,
 * touch mode, image size, and matrix-change and long-click listeners.
 */
package com.huawei.fastapp;

import android.view.View;

public interface ZoomController {
    ViewOffsetCallback getMatrixChangeListener();

    /**
     * The scale getters return 0 unless an implementation overrides them.
     */
    default float getMaxScale() {
        return 0f;
    }

    default float getMidScale() {
        return 0f;
    }

    default float getMinScale() {
        return 0f;
    }

    default float getScale() {
        return 0f;
    }

    void setImageSize(int width, int height);

    void setLongClickListener(View.OnLongClickListener longClickListener);

    void setMatrixChangeListener(ViewOffsetCallback matrixChangeListener);

    void setScale(float scale);

    void setScaleWithAnimation(float scale, boolean anim);

    void setTouchMode(int touchMode);

    void zoomTo(float scale, float focalX, float focalY, boolean anim);

}
