package com.huawei.fastapp;

import android.view.View;

public interface ZoomController {
    default ViewOffsetCallback getMatrixChangeListener() {
        return null;
    }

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

    default void setImageSize(int arg0, int arg1) {
    }

    default void setLongClickListener(View.OnLongClickListener arg0) {
    }

    default void setMatrixChangeListener(ViewOffsetCallback arg0) {
    }

    default void setScale(float arg0) {
    }

    default void setScaleWithAnimation(float arg0, boolean arg1) {
    }

    default void setTouchMode(int arg0) {
    }

    default void zoomTo(float arg0, float arg1, float arg2, boolean arg3) {
    }

}
