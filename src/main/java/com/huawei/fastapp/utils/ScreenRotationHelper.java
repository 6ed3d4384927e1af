/*
 * Lazily created singleton of stateless view-rotation helpers: mapping display rotation to
 * degrees, checking portrait, turning a view with setRotation while adjusting its translation and
 * layout size, and scaling it uniformly. Unlike CardFullScreenHelper, applyRotation reads the
 * previous angle from the view itself, so calls share no state and may come from any number of
 * views.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ScreenRotationHelper {

    private static ScreenRotationHelper instance;

    private static final Object LOCK = new Object();

    // SUPPRESS CHECKSTYLE NEXT LINE
    private ScreenRotationHelper() {
    }

    public static ScreenRotationHelper getInstance() {
        // The lock serializes creation, so two first callers cannot build separate instances.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ScreenRotationHelper();
            }
        }
        return instance;
    }

    private int getDisplayRotation(@NotNull Activity activity) {
        // Returns a Surface.ROTATION_* constant from 0 to 3, not degrees.
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }


    private boolean isRtl() {
        // Direction comes from the default locale, not from the view's layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public float getRotationDegrees(@NotNull Activity activity) {
        // Display turned 270 gives 90, turned 90 gives 270, and 0 or 180 give 0, as floats.
        switch (getDisplayRotation(activity)) {
            case Surface.ROTATION_270:
                return 90f;
            case Surface.ROTATION_90:
                return 270f;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            default:
                return 0f;
        }
    }

    public boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }
        Configuration config = resources.getConfiguration();
        if (config == null) {
            return false;
        }
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void applyRotation(View view, float rotation) {
        if (view == null) {
            return;
        }
        // The previous angle is read from the view, so a turn between two angles within 0.001
        // returns before any change.
        float currentRotation = view.getRotation();
        if (Math.abs(rotation - currentRotation) <= 0.001) {
            return;
        }

        view.setRotation(rotation);
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        // Returning to 0 or 180 clears the offset; a half turn between quarter-turn angles keeps it.
        if (rotation == 0 || rotation % 180 == 0) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        } else if (Math.abs(currentRotation - rotation) % 180 == 0) {
            FastLogUtils.d("do not need change");
        } else {
            // X uses width minus height, with the sign flipped for RTL, and Y uses height minus
            // width, each passed to FloatMathUtils.divideIntFloat with 2.
            view.setTranslationX(FloatMathUtils.divideIntFloat(isRtl() ? viewHeight - viewWidth : viewWidth - viewHeight, 2));
            view.setTranslationY(FloatMathUtils.divideIntFloat(viewHeight - viewWidth, 2));
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params keeps its size and only gets the new angle and translation.
        if (params != null) {
            // Width and height swap only when the turn moves between a quarter-turn angle and
            // 0 or 180; otherwise they are kept.
            if ((rotation % 180 != 0) != (currentRotation % 180 != 0)) {
                // Example: a 1080x600 view turned from 0 to 90 becomes 600 wide and 1080 tall,
                // while a 90 to 270 turn keeps its size.
                params.height = viewWidth;
                params.width = viewHeight;
            } else {
                params.height = viewHeight;
                params.width = viewWidth;
            }
        }
        // Called even without params so the new angle and offset take effect.
        view.requestLayout();
    }

    /**
     * Scales the view about its centre by the given factor (1 restores it).
     */
    public void scaleView(View view, float scale) {
        // A null view is ignored; X and Y always get the same factor.
        if (view == null) {
            return;
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
