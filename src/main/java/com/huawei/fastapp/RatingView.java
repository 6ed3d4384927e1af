package com.huawei.fastapp;

import android.content.Context;

public class RatingView {
    private boolean isIndicator;
    private int numStars;
    private Object onRatingBarChangeListener;
    private float rating;
    private float stepSize;

    public RatingView(Context arg0) {
    }

    public void bindValue(RatingView arg0, String arg1, PropertyValue arg2) {
    }

    public Object getRatingNumStars() {
        return null;
    }

    public float getRatingRate() {
        return 0f;
    }

    public float getRatingStepSize() {
        return 0f;
    }

    public PropertyValue resolve(String arg0, Object arg1) {
        return null;
    }

    public void setIsIndicator(boolean arg0) {
        this.isIndicator = arg0;
    }

    public void setNumStars(int arg0) {
        this.numStars = arg0;
    }

    public void setOnRatingBarChangeListener(Object arg0) {
        this.onRatingBarChangeListener = arg0;
    }

    public void setRating(float arg0) {
        this.rating = arg0;
    }

    public void setStepSize(float arg0) {
        this.stepSize = arg0;
    }

}
