/*
 * Defines the "rating" card component. The constructor routes the rating, stepsize, numstars and
 * indicator styles to one shared handler and the three star image styles to another, and binds the
 * "change" action; newView builds the backing RatingView.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Rating Component
 *
 */
public class RatingComponent extends BaseCardComponent<RatingView>{

    private static final String componentName = "rating";
    /**
     * new rating component
     */
    public RatingComponent(){
        RatingAttributeHandler attributeHandler = new RatingAttributeHandler();
        registerStyleHandler("rating", attributeHandler);
        registerStyleHandler("stepsize", attributeHandler);
        registerStyleHandler("numstars", attributeHandler);
        registerStyleHandler("indicator", attributeHandler);
        StarDrawables starDrawables = new StarDrawables();
        registerStyleHandler("starBackground", starDrawables);
        registerStyleHandler("starForeground", starDrawables);
        registerStyleHandler("starSecondary", starDrawables);
        registerAction("change", new RatingBarBinder());
    }

    @NonNull
    @Override
    public String getTagName() {
        return componentName;
    }

    /**
     * new view
     * @param context context
     * @return RatingView
     */
    @Override
    protected RatingView newView(Context context) {
        RatingView view = new RatingView(context);
        // New views start editable, with five stars, half-star steps and a rating of zero, so a
        // full bar offers ten selectable increments (5 / 0.5).
        view.setIsIndicator(false);
        view.setNumStars(5);
        view.setStepSize(0.5f);
        view.setRating(0.0f);
        return view;
    }
}
