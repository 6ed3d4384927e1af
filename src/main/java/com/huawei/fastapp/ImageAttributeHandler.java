package com.huawei.fastapp;

import android.widget.ImageView;

public class ImageAttributeHandler {
    public void applyAttribute(ImageView arg0, ImageLoadView arg1, String arg2, PropertyValue arg3) {
    }

    public void applyValue(ImageView arg0, ImageLoadView arg1, String arg2, PropertyValue arg3) {
    }

    public PropertyValue createValue(String arg0, Object arg1) {
        return null;
    }

    public boolean isImmediate() {
        return false;
    }

    public PropertyValue resolve(String arg0, Object arg1) {
        return null;
    }

}
