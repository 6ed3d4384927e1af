/*
 * Throws an AssertionError carrying the given message when a checked condition is false.
 */
package com.cocos.loopj.android.http;

class Assertions {

    private Assertions() {
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }
}
