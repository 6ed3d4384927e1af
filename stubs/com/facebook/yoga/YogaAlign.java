// Stand-in for the Yoga layout library's YogaAlign (com.facebook.yoga.YogaAlign); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaAlign {
    AUTO,
    FLEX_START,
    CENTER,
    FLEX_END,
    STRETCH,
    BASELINE,
    SPACE_BETWEEN,
    SPACE_AROUND
}
