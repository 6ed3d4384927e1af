package com.huawei.fastapp;

import android.content.Context;
import android.widget.RatingBar;

/**
 * The card's rating bar (tag "rating"). The getters read the bar's own state under the names the
 * rating handlers use.
 */
public class RatingView extends RatingBar {
    public RatingView(Context context) {
        super(context);
    }

    public int getRatingNumStars() {
        return getNumStars();
    }

    public float getRatingRate() {
        return getRating();
    }

    public float getRatingStepSize() {
        return getStepSize();
    }
}
