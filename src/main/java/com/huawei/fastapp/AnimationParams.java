/*
 * Holds the settings for one transition animation: duration, path interpolator, pivot point, a
 * name key, a label and a map of drawables keyed by string. It is a plain mutable bean, so each
 * field is read and written only through its getter and setter. There are no checks and no
 * defaults beyond Java's (zero for duration and pivots, null for references), and no method acts
 * on the values.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import java.util.HashMap;

/**
 * This class help to set the animation params
 *
 */
public class AnimationParams {
    /**
     * duration of the transition
     */
    private int duration;

    /**
     * interpolator of the transition
     */
    private PathInterpolator interpolator;

    private float pivotX;

    private float pivotY;

    private String nameKey;

    /**
     * The setter stores the caller's map reference, so later changes the caller makes to that map
     * are seen by anyone who reads it through getDrawableMap.
     */
    private HashMap<String, Drawable> drawableMap;

    private String label;

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public String getNameKey() {
        return nameKey;
    }

    public int getDuration() {
        return duration;
    }

    public PathInterpolator getInterpolator() {
        return interpolator;
    }

    public HashMap<String, Drawable> getDrawableMap() {
        return drawableMap;
    }

    public String getLabel() {
        return label;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(PathInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDrawableMap(HashMap<String, Drawable> drawableMap) {
        this.drawableMap = drawableMap;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
