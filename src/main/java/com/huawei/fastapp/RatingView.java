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

    public int getRatingNumStars() {
        return numStars;
    }

    public float getRatingRate() {
        return rating;
    }

    public float getRatingStepSize() {
        return stepSize;
    }

    public PropertyValue resolve(String arg0, Object arg1) {
        return null;
    }

    public void setIsIndicator(boolean isIndicator) {
        this.isIndicator = isIndicator;
    }

    public void setNumStars(int numStars) {
        this.numStars = numStars;
    }

    public void setOnRatingBarChangeListener(Object onRatingBarChangeListener) {
        this.onRatingBarChangeListener = onRatingBarChangeListener;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

}
