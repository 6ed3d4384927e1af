/*
 * Binds colour styles in two steps. resolve turns the raw value into a colour PropertyValue, and
 * bindValue then routes its int to a setter chosen by view type and key. Keys that match no branch
 * are ignored.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.quickcard.statefulbutton.ui.view.StatefulButtonView;

/**
 * Colour styles of card components: "color" of text views, and the stateful button's colours (idleColor,
 * pauseColor, runtimeColor for its texts; progressBarBackgroundColor, progressButtonBackgroundColor for its bar).
 * A value that is no colour leaves the view as it is.
 */
public class ColorStyleHandler<T extends View> implements ViewBinder<T> {
    private static final String DEFAULT_COLOR_TEXT = "#8a000000";

    @Override
    @NonNull
    public PropertyValue resolve(String key, Object value) {
        // The fallback colour, semi-transparent black, is parsed from the constant again on every
        // call.
        return ValueFactory.ofColor(value, ColorParser.parseColor(DEFAULT_COLOR_TEXT));
    }

    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }

    @Override
    public void bindValue(@NonNull T view, String key, PropertyValue value) {
        // The null key must be rejected here because a switch on a null String throws
        // NullPointerException.
        Number number = value == null ? null : value.getNumber();
        if (number == null || key == null) {
            return;
        }
        int color = number.intValue();
        // The button is tested first, so a StatefulButtonView never reaches the "color" branch,
        // even for key "color".
        if (view instanceof StatefulButtonView) {
            StatefulButtonView button = (StatefulButtonView) view;
            switch (key) {
                case "idleColor":
                    button.setIdleTextColor(color);
                    break;
                case "pauseColor":
                    button.setPauseTextColor(color);
                    break;
                case "runtimeColor":
                    button.setProgressTextColor(color);
                    break;
                case "progressBarBackgroundColor":
                    // Both bar keys wrap the one colour in a ColorStateList, so the bar shows it
                    // in every state.
                    button.getProgressBar().setProgressBackgroundTintList(ColorStateList.valueOf(color));
                    break;
                case "progressButtonBackgroundColor":
                    button.getProgressBar().setProgressTintList(ColorStateList.valueOf(color));
                    break;
                default:
                    break;
            }
        } else if (view instanceof TextView && "color".equals(key)) {
            ((TextView) view).setTextColor(color);
        }
    }
}
