/*
 * A value object used as a key, for example in maps. Equality and the hash both cover the name and
 * the widget class, so the same name on two classes gives two different keys; either part may be
 * null.
 */
package com.huawei.skinner.attr.type;

import java.util.Objects;

/**
 * Key of a skinnable attribute: the attribute name and the widget class it applies to.
 */
public final class AttrType {
    private final String attrName;

    private final Class<?> widgetClass;

    private AttrType(String attrName, Class<?> widgetClass) {
        this.attrName = attrName;
        this.widgetClass = widgetClass;
    }

    public static AttrType of(String attrName, Class<?> widgetClass) {
        return new AttrType(attrName, widgetClass);
    }

    public String getAttrName() {
        return attrName;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AttrType)) {
            return false;
        }
        AttrType other = (AttrType) o;
        // Class equality is exact, so a subclass of widgetClass does not match.
        return Objects.equals(attrName, other.attrName) && Objects.equals(widgetClass, other.widgetClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(attrName, widgetClass);
    }

    @Override
    public String toString() {
        // A null class is printed as "null" instead of throwing.
        return "AttrType{" + attrName + ", " + (widgetClass == null ? "null" : widgetClass.getName()) + "}";
    }
}
