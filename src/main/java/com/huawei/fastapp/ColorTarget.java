package com.huawei.fastapp;

public interface ColorTarget {
    default void apply(ColorTarget arg0, String arg1, PropertyValue arg2) {
    }

    default void applyDirection(ColorTarget arg0, String arg1, PropertyValue arg2) {
    }

    default void bindValue(ColorTarget arg0, String arg1, PropertyValue arg2) {
    }

    Object getContext();

    default PropertyValue resolve(String arg0, Object arg1) {
        return null;
    }

    default PropertyValue resolveValue(String arg0, Object arg1) {
        return null;
    }

    void setColor(Object arg0);

    void setDirection(String arg0);

    void setLayerColor(Integer arg0);

}
