package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardViewImpl {
    ColorStateList getBackgroundColor(ViewDelegate arg0);

    default float getElevation(ViewDelegate arg0) {
        return 0f;
    }

    default float getMaxElevation(ViewDelegate arg0) {
        return 0f;
    }

    default float getMinHeight(ViewDelegate arg0) {
        return 0f;
    }

    default float getMinWidth(ViewDelegate arg0) {
        return 0f;
    }

    default float getRadius(ViewDelegate arg0) {
        return 0f;
    }

    void initStatic();

    void initialize(ViewDelegate arg0, Context arg1, ColorStateList arg2, float arg3, float arg4, float arg5);

    void initializeMaxElevation(ViewDelegate arg0);

    void refreshMaxElevation(ViewDelegate arg0);

    void setBackgroundColor(ViewDelegate arg0, ColorStateList arg1);

    void setElevation(ViewDelegate arg0, float arg1);

    void setMaxElevation(ViewDelegate arg0, float arg1);

    void setRadius(ViewDelegate arg0, float arg1);

    void updatePadding(ViewDelegate arg0);

}
