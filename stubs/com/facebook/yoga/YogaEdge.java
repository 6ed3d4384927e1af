// Stand-in for the Yoga layout library's YogaEdge (com.facebook.yoga.YogaEdge); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaEdge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    START,
    END,
    HORIZONTAL,
    VERTICAL,
    ALL
}
