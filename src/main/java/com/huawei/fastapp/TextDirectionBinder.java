/*
 * Applies a text view's direction property as a layout direction and a text direction. The values
 * "rtl" and "ltr" fix both directions; a missing or default value takes the layout direction from
 * the resources' configuration.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * set the direction of text
 */
public class TextDirectionBinder extends DirectionHandler<TextView> {
    @Override
    public void bindValue(@NonNull TextView textView, String direction, PropertyValue value) {
        int layoutDirection = View.LAYOUT_DIRECTION_LOCALE;
        int textDirection = View.TEXT_DIRECTION_LOCALE;
        // Null, DEFAULT or a value without a string takes the layout direction from the current
        // configuration, while the text direction stays LOCALE.
        if (value == null || PropertyValue.DEFAULT.equals(value) || value.getStringValue() == null) {
            layoutDirection = textView.getResources().getConfiguration().getLayoutDirection();
        } else {
            switch (value.getStringValue()) {
                case "rtl":
                    layoutDirection = View.LAYOUT_DIRECTION_RTL;
                    textDirection = View.TEXT_DIRECTION_RTL;
                    break;
                case "ltr":
                    layoutDirection = View.LAYOUT_DIRECTION_LTR;
                    textDirection = View.TEXT_DIRECTION_LTR;
                    break;
                // Any other string, such as "auto", leaves both directions at their LOCALE
                // defaults.
                default:
                    break;
            }
        }
        // Views implementing Directional receive only the layout direction through setDir, so
        // textDirection goes unused for them.
        if (textView instanceof Directional) {
            ((Directional) textView).setDir(layoutDirection);
        } else {
            textView.setLayoutDirection(layoutDirection);
            textView.setTextDirection(textDirection);
        }
    }
}
