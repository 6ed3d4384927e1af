package com.huawei.fastapp;

/**
 * Names the kind of a property value for log messages.
 */
public class ValueTypeUtils {
    public static String getTypeName(PropertyValue propertyValue) {
        if (propertyValue == null) {
            return "null";
        }
        PropertyValue.Kind kind = propertyValue.getKind();
        return kind == null ? propertyValue.getClass().getSimpleName() : kind.name().toLowerCase(java.util.Locale.ROOT);
    }
}
