// Stand-in for the Yoga layout library's YogaUnit (com.facebook.yoga.YogaUnit); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaUnit {
    UNDEFINED,
    POINT,
    PERCENT,
    AUTO
}
