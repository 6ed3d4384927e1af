// Stand-in for the Yoga layout library's YogaWrap (com.facebook.yoga.YogaWrap); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaWrap {
    NO_WRAP,
    WRAP,
    WRAP_REVERSE
}
