/*
 * Immutable record of a view's scale, translation and rotation, captured with fromView. combine
 * multiplies scales and adds translations and rotations, and relativeTo reverses that component by
 * component. As a result, a.combine(p).relativeTo(p) gives back a's values, up to float rounding.
 * Each operation returns a new instance.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Matrix2D {

    private final float scaleX;

    private final float scaleY;

    private final float translateX;

    private final float translateY;

    private final float rotation;

    /**
     * Identity values: scale 1 and no translation or rotation, so combining with this leaves the
     * other values unchanged.
     */
    public Matrix2D() {
        this(1.0f, 1.0f, 0f, 0f, 0f);
    }

    public Matrix2D(float scaleX, float scaleY, float translateX, float translateY,
                    float rotation) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.rotation = rotation;
    }

    @NonNull
    public static Matrix2D fromView(@NonNull View view) {
        return new Matrix2D(view.getScaleX(), view.getScaleY(), view.getTranslationX(), view.getTranslationY(), view.getRotation());
    }

    @NonNull
    public Matrix2D combine(@NonNull Matrix2D other) {
        return new Matrix2D(scaleX * other.scaleX, scaleY * other.scaleY,
                translateX + other.translateX, translateY + other.translateY, rotation + other.rotation);
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    /**
     * Works component by component, not as a matrix product. For example, scaleX 2 relative to a
     * parent scaleX of 4 gives 0.5, and translateX 30 relative to 10 gives 20. A parent scale of 0
     * yields Infinity or NaN.
     */
    @NonNull
    public Matrix2D relativeTo(@NonNull Matrix2D parent) {
        return new Matrix2D(scaleX / parent.scaleX, scaleY / parent.scaleY,
                translateX - parent.translateX, translateY - parent.translateY, rotation - parent.rotation);
    }
}
