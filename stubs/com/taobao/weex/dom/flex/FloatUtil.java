// Stand-in for the JS bridge's float comparison helper (com.taobao.weex.dom.flex.FloatUtil).
package com.taobao.weex.dom.flex;

public class FloatUtil {
    private static final float EPSILON = .00001f;

    public static boolean isUndefined(float value) {
        return Float.isNaN(value);
    }

    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        return Math.abs(f2 - f1) < EPSILON;
    }
}
