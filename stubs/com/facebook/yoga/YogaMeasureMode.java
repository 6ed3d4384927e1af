// Stand-in for the Yoga layout library's YogaMeasureMode (com.facebook.yoga.YogaMeasureMode); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED,
    EXACTLY,
    AT_MOST
}
