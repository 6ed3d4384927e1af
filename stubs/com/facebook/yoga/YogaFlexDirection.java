// Stand-in for the Yoga layout library's YogaFlexDirection (com.facebook.yoga.YogaFlexDirection); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaFlexDirection {
    COLUMN,
    COLUMN_REVERSE,
    ROW,
    ROW_REVERSE
}
