// Stand-in for the Yoga layout library's YogaDisplay (com.facebook.yoga.YogaDisplay); the served AAR needs its
// native library, which does not load on the JVM.
package com.facebook.yoga;

public enum YogaDisplay {
    FLEX,
    NONE
}
