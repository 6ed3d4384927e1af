/*
 * Maps one of five exact, case-sensitive words to its Gravity constant.
 */
package com.huawei.fastapp;

import android.view.Gravity;

/**
 * Parses gravity strings into {@link Gravity} constants.
 *
 */
public class GravityUtils {
    public static int parseGravity(String gravity) {
        if (gravity == null) {
            // -1 signals no match, both for null and for any unlisted word such as "Top" or
            // "centre".
            return -1;
        }
        switch (gravity) {
            case "bottom":
                return Gravity.BOTTOM;
            case "right":
                return Gravity.RIGHT;
            case "left":
                return Gravity.LEFT;
            case "center":
                return Gravity.CENTER;
            case "top":
                return Gravity.TOP;
            default:
                return -1;
        }
    }
}
