package com.huawei.fastapp;

import android.widget.ImageView;

public class StylePropertyHandler {
    public void applyAttribute(ImageView arg0, StyleTarget arg1, String arg2, PropertyValue arg3) {
    }

    public void applyProperty(ImageView arg0, StyleTarget arg1, String arg2, PropertyValue arg3) {
    }

    public void applyValue(ImageView arg0, StyleTarget arg1, String arg2, PropertyValue arg3) {
    }

    public PropertyValue createValue(String arg0, Object arg1) {
        return null;
    }

    public boolean isImmediate() {
        return false;
    }

    public void loadImage(ImageView arg0, StyleTarget arg1, String arg2, PropertyValue arg3) {
    }

    public PropertyValue parseAttribute(String arg0, Object arg1) {
        return null;
    }

    public PropertyValue parseValue(String arg0, Object arg1) {
        return null;
    }

}
