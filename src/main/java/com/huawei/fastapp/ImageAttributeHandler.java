/*
 * Every method here does nothing: both apply methods leave the view unchanged, createValue and
 * resolve return null, and isImmediate always returns false.
 */
package com.huawei.fastapp;

import android.widget.ImageView;

public class ImageAttributeHandler {
    public void applyAttribute(ImageView view, ImageLoadView target, String key, PropertyValue propertyValue) {
    }

    public void applyValue(ImageView view, ImageLoadView target, String key, PropertyValue propertyValue) {
    }

    public PropertyValue createValue(String key, Object rawValue) {
        return null;
    }

    public boolean isImmediate() {
        return false;
    }

    public PropertyValue resolve(String key, Object value) {
        return null;
    }

}
