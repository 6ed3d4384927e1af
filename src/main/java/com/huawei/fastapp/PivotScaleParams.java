package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PivotScaleParams extends Matrix2D
{

    /**
     * Creates a new matrix with a unit scale around the specified pivot
     *
     * @param pivotX The horizontal pivot
     * @param pivotY The vertical pivot
     */
    public PivotScaleParams(float pivotX, float pivotY) {
        // Scale factor 1 on both axes around the given pivot.
        super(1, 1, pivotX, pivotY, 0);
    }
}
