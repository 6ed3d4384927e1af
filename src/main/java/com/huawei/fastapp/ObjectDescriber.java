package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ObjectDescriber {
    private ObjectDescriber() { }

    /**
     * Adds the class name and system identity hash code representation of object to the string
     * builder as `ClassName{identityHex}`.
     *
     * @param object The object to describe.
     * @param builder The string builder to append to.
     */
    public static void appendObjectIdentity(Object object, StringBuilder builder) {
        // A null object is written as the literal text "null" and nothing else.
        if (object == null) {
            builder.append("null");
            return;
        }

        String className = object.getClass().getSimpleName();
        // Anonymous classes have an empty simple name. In that case the binary name is used with
        // the package removed, so "a.b.Foo$1" becomes "Foo$1".
        if (className == null || className.length() <= 0) {
            className = object.getClass().getName();
            int dotIndex = className.lastIndexOf('.');
            if (dotIndex > 0) {
                className = className.substring(dotIndex + 1);
            }
        }
        builder.append(className);
        builder.append('{');
        builder.append(Integer.toHexString(System.identityHashCode(object)));
    }
}
