/*
 * Builds a Matrix2D from scales and rotation, with its two middle constructor arguments fixed at
 * zero.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RoundRectParams extends Matrix2D {

    public RoundRectParams(float scaleX, float scaleY, float rotation) {
        super(scaleX, scaleY, 0.0F, 0.0F, rotation);
    }
}
