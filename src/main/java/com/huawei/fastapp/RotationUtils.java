/*
 * Resolves a rotation in degrees for a view: an explicit orientation is converted directly,
 * otherwise the rotation of the view's display is used.
 */
package com.huawei.fastapp;

import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Get rotation degrees from Android device, and return in degrees.
 *
 */
final class RotationUtils {
    /**
     * Sentinel orientation that makes resolveRotation fall back to the display.
     */
    static final int DEFAULT_ROTATION = -1;

    private RotationUtils() {
    }

    static float getDisplayRotation(@NonNull View view) {
        Display display = view.getDisplay();
        // With no display, 0 is returned without conversion.
        if (display == null) {
            return 0;
        }
        return RotationHelper.toDegrees(display.getRotation());
    }

    static float resolveRotation(@NonNull View view, int orientation) {
        if (orientation != DEFAULT_ROTATION) {
            return RotationHelper.toDegrees(orientation);
        }
        return getDisplayRotation(view);
    }
}
