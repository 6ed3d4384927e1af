/*
 * Turns raw rating attributes into typed property values and applies them to a RatingView. resolve
 * parses the four known keys with their defaults (rating 0, numstars 5, stepsize 0.5, indicator
 * false) and returns UNSET for any other key. bindValue sends each resolved value to the matching
 * apply method. When a value is unset or invalid, the apply methods use those same defaults.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * 给RatingView设置属性值
 *
 */
public class RatingAttributeHandler implements ViewBinder<RatingView> {

    /**
     * Always called after isUnsetValue has returned false, so styleValue is non-null here.
     */
    private boolean isInvalidValue(PropertyValue styleValue) {
        return !styleValue.isValid() || (styleValue.getNumberValue() == null);
    }

    private boolean isUnsetValue(PropertyValue styleValue) {
        return (styleValue == null) || (PropertyValue.UNSET.equals(styleValue));
    }

    private void applyIndicator(RatingView ratingView, PropertyValue styleValue) {
        boolean isIndicator = isUnsetValue(styleValue) ? false : styleValue.getBoolean();
        ratingView.setIsIndicator(isIndicator);
    }

    private void applyNumStars(RatingView ratingView, PropertyValue styleValue) {
        // Rating and step size are read first and set back after setNumStars, so both keep their
        // earlier values. A star count of 4.6 rounds to 5.
        float rating = ratingView.getRatingRate();
        float stepSize = ratingView.getRatingStepSize();
        int numStars = isUnsetValue(styleValue) || isInvalidValue(styleValue) ? 5
                : Math.round(styleValue.getNumberValue().floatValue());
        ratingView.setNumStars(numStars);
        ratingView.setRating(rating);
        ratingView.setStepSize(stepSize);
    }

    private void applyRating(RatingView ratingView, PropertyValue styleValue) {
        // clamp rating between 0 and num stars
        if (isUnsetValue(styleValue) || isInvalidValue(styleValue)) {
            ratingView.setRating(0f);
        } else {
            // The clamp uses the view's current star count. With 5 stars, a rating of 7 becomes 5
            // and -1 becomes 0.
            ratingView.setRating(
                    Math.max(0f, Math.min(styleValue.getNumberValue().floatValue(), ratingView.getRatingNumStars())));
        }
    }

    private void applyStepSize(RatingView ratingView, PropertyValue styleValue) {
        float rating = ratingView.getRatingRate();
        if (isUnsetValue(styleValue) || isInvalidValue(styleValue)) {
            ratingView.setStepSize(0.5f);
        } else {
            float stepSize = styleValue.getNumberValue().floatValue();
            // A step size of zero or below falls back to 0.5. The saved rating is then applied
            // again.
            stepSize = !(stepSize <= 0) ? stepSize : 0.5f;
            ratingView.setStepSize(stepSize);
            ratingView.setRating(rating);
        }
    }

    @NonNull
    @Override
    public PropertyValue resolve(String attribute, Object value) {
        switch (attribute) {
            case "rating":
                return ValueFactory.toNumber(value, 0);
            case "numstars":
                return ValueFactory.toNumber(value, 5);
            case "stepsize":
                return ValueFactory.toNumber(value, 0.5f);
            case "indicator":
                return ValueFactory.toBoolean(value, false);
        }
        return PropertyValue.UNSET;
    }

    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }

    @Override
    public void bindValue(@NonNull RatingView view, String key, PropertyValue value) {
        switch (key) {
            case "rating":
                applyRating(view, value);
                break;
            case "numstars":
                applyNumStars(view, value);
                break;
            case "stepsize":
                applyStepSize(view, value);
                break;
            case "indicator":
                applyIndicator(view, value);
                break;
        }
    }
}
