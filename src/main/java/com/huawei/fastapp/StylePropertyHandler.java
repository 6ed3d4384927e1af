/*
 * Style property handler whose methods all do nothing: the apply and load methods ignore their
 * arguments, every create and parse method returns null, and isImmediate returns false.
 */
package com.huawei.fastapp;

import android.widget.ImageView;

public class StylePropertyHandler {
    public void applyAttribute(ImageView view, StyleTarget target, String key, PropertyValue value) {
    }

    public void applyProperty(ImageView view, StyleTarget target, String key, PropertyValue value) {
    }

    public void applyValue(ImageView view, StyleTarget target, String key, PropertyValue value) {
    }

    public PropertyValue createValue(String key, Object value) {
        return null;
    }

    public boolean isImmediate() {
        return false;
    }

    public void loadImage(ImageView view, StyleTarget target, String key, PropertyValue value) {
    }

    public PropertyValue parseAttribute(String key, Object value) {
        return null;
    }

    public PropertyValue parseValue(String key, Object value) {
        return null;
    }

}
