package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Compat class for canvas.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {

    private CanvasCompat() {
    }

    /**
     * Saves a layer with the given alpha; on API 21 and below the full save flag is passed explicitly.
     */
    public static int saveLayerAlphaFloat(@NonNull Canvas canvas, float left, float top, float right, float bottom,
                                          int alpha) {
        // SDK_INT above LOLLIPOP means API 22 or later, which uses the overload without flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The returned save count is the value to pass to restoreToCount.
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        } else {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }

    /**
     * Saves a layer with the given alpha; on API 21 and below the full save flag is passed explicitly.
     */
    public static int saveLayerAlphaRect(@NonNull Canvas canvas, @Nullable RectF bounds, int alpha) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return canvas.saveLayerAlpha(bounds, alpha);
        } else {
            // A null bounds rectangle is passed through unchanged to the platform call on both
            // branches.
            return canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }
}
