// Stand-in for the Yoga layout library's YogaJustify (com.facebook.yoga.YogaJustify); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaJustify {
    FLEX_START,
    CENTER,
    FLEX_END,
    SPACE_BETWEEN,
    SPACE_AROUND,
    SPACE_EVENLY
}
