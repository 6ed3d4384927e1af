// Stand-in for the JS bridge's per-edge values (com.taobao.weex.dom.flex.Spacing): left, top, right,
// bottom, start, end, horizontal, vertical and all, with the usual fallbacks.
package com.taobao.weex.dom.flex;

import java.util.Arrays;

public class Spacing {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    public static final int START = 4;
    public static final int END = 5;
    public static final int HORIZONTAL = 6;
    public static final int VERTICAL = 7;
    public static final int ALL = 8;

    private final float[] mSpacing = newFullSpacingArray();
    private float[] mDefaultSpacing = null;

    private static float[] newFullSpacingArray() {
        float[] a = new float[9];
        Arrays.fill(a, Float.NaN);
        return a;
    }

    public boolean set(int spacingType, float value) {
        if (!FloatUtil.floatsEqual(mSpacing[spacingType], value)) {
            mSpacing[spacingType] = value;
            return true;
        }
        return false;
    }

    public boolean setDefault(int spacingType, float value) {
        if (mDefaultSpacing == null) {
            mDefaultSpacing = new float[9];
        }
        if (!FloatUtil.floatsEqual(mDefaultSpacing[spacingType], value)) {
            mDefaultSpacing[spacingType] = value;
            return true;
        }
        return false;
    }

    public float get(int spacingType) {
        float defaultValue = (mDefaultSpacing != null) ? mDefaultSpacing[spacingType]
                : (spacingType == START || spacingType == END ? Float.NaN : 0);
        float value = mSpacing[spacingType];
        if (Float.isNaN(value) && spacingType <= BOTTOM) {
            value = mSpacing[spacingType == TOP || spacingType == BOTTOM ? VERTICAL : HORIZONTAL];
            if (Float.isNaN(value)) {
                value = mSpacing[ALL];
            }
        }
        return Float.isNaN(value) ? defaultValue : value;
    }

    public float getRaw(int spacingType) {
        return mSpacing[spacingType];
    }

    public boolean isDefined(int spacingType) {
        return !Float.isNaN(mSpacing[spacingType]);
    }

    public void reset() {
        Arrays.fill(mSpacing, Float.NaN);
        mDefaultSpacing = null;
    }
}
