// Stand-in for the Yoga layout library's YogaDirection (com.facebook.yoga.YogaDirection); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaDirection {
    INHERIT,
    LTR,
    RTL
}
