/*
 * Static color helpers: a WCAG-style contrast ratio between two ARGB ints, a hue-to-ColorType
 * mapping, and a test for nearly opposite hues. computeContrast first blends a translucent color
 * over the opaque one, then turns each color's channels into linear light and combines them into
 * relative luminance.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

public class ColorUtils {
    private static final float DIFF_HUE_THRESHOLD = 150.0f;

    /**
     * Splits the color into [alpha, red, green, blue]; the shift binds tighter than the mask.
     */
    private static int[] colorIntToArr(int colorInt) {
        return new int[]{colorInt >> 24 & 0xFF, colorInt >> 16 & 0xFF, colorInt >> 8 & 0xFF, colorInt & 0xFF};
    }

    public static float computeContrast(int fgColor, int bgColor) {
        int[] fgColorArr = colorIntToArr(fgColor);
        int[] bgColorArr = colorIntToArr(bgColor);
        // At least one side must be opaque; two translucent colors yield -1, which is below any
        // accepted target.
        if (fgColorArr[0] < 255 && bgColorArr[0] < 255) {
            return -1;
        }

        int[] tmp;
        // The swap puts any translucent color in fgColorArr; when both are opaque it is harmless,
        // because the ratio is symmetric.
        if (fgColorArr[0] >= 255) {
            tmp = bgColorArr;
            bgColorArr = fgColorArr;
            fgColorArr = tmp;
        }

        if (fgColorArr[0] < 255) {
            for (int i = 1; i < fgColorArr.length; i++) {
                // Blends with integer division. For example, red 255 at alpha 128 over a black
                // background gives 128 * 255 / 255 = 128.
                fgColorArr[i] = (fgColorArr[0] * fgColorArr[i] + (255 - fgColorArr[0]) * bgColorArr[i]) / 255;
            }
        }

        float lumi1 = rgb2L(contrastCal(bgColorArr));
        float lumi2 = rgb2L(contrastCal(fgColorArr));

        // The brighter luminance always goes on top, so the result runs from 1 for equal colors to
        // 21 for black against white.
        return lumi1 > lumi2 ? (lumi1 + 0.05f) / (lumi2 + 0.05f) : (lumi2 + 0.05f) / (lumi1 + 0.05f);
    }

    private static float[] contrastCal(int[] bgColorArr) {
        float[] ret = new float[bgColorArr.length - 1];
        for (int i = 1; i < bgColorArr.length; i++) {
            float tmp = bgColorArr[i] / 255.0f;
            // Converts each sRGB channel to linear light, using a linear segment below 0.03928 and
            // a 2.4 power curve above it.
            ret[i - 1] = tmp > 0.03928f ? (float) Math.pow((tmp + 0.055f) / 1.055f, 2.4f) : tmp / 12.92f;
        }
        return ret;
    }

    /**
     * 根据有彩色的色相值确定相应的色相.
     * @param hue 有彩色的色彩值
     * @return 有彩色的分类
     */
    public static ColorType getColorType(short hue) {
        // Each band includes its upper bound, and hues above 320 wrap around to RED. For example,
        // a hue of 200 maps to BLUE.
        if (hue <= 20) {
            return ColorType.RED;
        } else if (hue <= 45) {
            return ColorType.ORANGE;
        } else if (hue <= 70) {
            return ColorType.YELLOW;
        } else if (hue <= 160) {
            return ColorType.GREEN;
        } else if (hue <= 195) {
            return ColorType.CYAN;
        } else if (hue <= 270) {
            return ColorType.BLUE;
        } else if (hue <= 320) {
            return ColorType.PURPLE;
        } else {
            return ColorType.RED;
        }
    }

    /**
     * 判断两个色相是否是补色.
     * @param hue1 色相1
     * @param hue2 色相2
     * @return true 两个色相是补色; false 两个色相 不是补色.
     */
    public static boolean isHuesComplementary(float hue1, float hue2) {
        float diffHues = Math.abs(hue1 - hue2);

        // Uses the shorter way around the hue circle. For example, 350 and 10 are 20 apart, so not
        // complementary; 30 and 200 are 170 apart, which is at least 150, so complementary.
        return (diffHues > 180.0f ? 360.0f - diffHues : diffHues) >= DIFF_HUE_THRESHOLD;
    }

    private static float rgb2L(float[] bgColorArr) {
        // Rec. 709 weights turn the linear red, green and blue into relative luminance.
        return bgColorArr[0] * 0.2126f + bgColorArr[1] * 0.7152f + bgColorArr[2] * 0.0722f;
    }
}
