/*
 * Interface for a card view implementation that works through a ViewDelegate: each method takes
 * the delegate whose background colour, corner radius, elevation, maximum elevation or padding it
 * sets or reads. The five float getters default to 0, so an implementation that does not override
 * them reports no elevation, radius or minimum size.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardViewImpl {
    ColorStateList getBackgroundColor(ViewDelegate cardView);

    default float getElevation(ViewDelegate cardView) {
        return 0f;
    }

    default float getMaxElevation(ViewDelegate cardView) {
        return 0f;
    }

    default float getMinHeight(ViewDelegate cardView) {
        return 0f;
    }

    default float getMinWidth(ViewDelegate cardView) {
        return 0f;
    }

    default float getRadius(ViewDelegate cardView) {
        return 0f;
    }

    void initStatic();

    void initialize(ViewDelegate cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void initializeMaxElevation(ViewDelegate cardView);

    void refreshMaxElevation(ViewDelegate cardView);

    void setBackgroundColor(ViewDelegate cardView, ColorStateList color);

    void setElevation(ViewDelegate cardView, float elevation);

    void setMaxElevation(ViewDelegate cardView, float maxElevation);

    void setRadius(ViewDelegate cardView, float radius);

    void updatePadding(ViewDelegate cardView);

}
