package com.huawei.appgallery.foundation.tools.color;

import com.huawei.fastapp.ColorBlendUtils;

/**
 * Color utilities.
 *
 */
public class ColorUtil {
    /**
     * Changes specific color alpha into another.
     *
     * @param color Initial color.
     * @param percent Alpha percent.
     * @return Final color.
     */
    public static int getColor(int color, float percent) {
        // The range expected for percent is set by ColorBlendUtils and not checked here.
        return ColorBlendUtils.applyAlpha(color, percent);
    }
}
