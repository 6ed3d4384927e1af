// Stand-in for the Yoga layout library's YogaPositionType (com.facebook.yoga.YogaPositionType); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaPositionType {
    RELATIVE,
    ABSOLUTE
}
