package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Color matching tool class
 *
 */
public abstract class ColorBlendUtils {
    /**
     * Scale the alpha of a color
     *
     * @param color Target color
     * @param alphaFactor Transparency value
     *
     * @return Color with alpha
     */
    public static int applyAlpha(int color, float alphaFactor) {
        if (alphaFactor == 1.0f) {
            return color;
        }

        // Only alpha is scaled and truncated: alpha 255 with factor 0.5 gives 127, RGB unchanged.
        int alpha = (int) (Color.alpha(color) * alphaFactor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }


    /**
     * 图片分析取图片主色调
     *
     * @param currentIcon Image to be analyzed
     *
     * @return Main color
     */
    public static int dominantColor(Bitmap currentIcon) {
        // Looked up before the null check, so even a null icon needs the app context holder to be
        // ready.
        int defaultColor = AppContextHolder.getInstance().getContext().getResources().
                getColor(com.huawei.appmarket.hiappbase.R.color.render_default_color);
        if (currentIcon == null) {
            return defaultColor;
        }

        Palette palette = Palette.from(currentIcon).generate();
        List<Palette.Swatch> list = palette.getSwatches();
        if (list.isEmpty()) {
            return defaultColor;
        }

        List<Palette.Swatch> sortedList = new ArrayList<>(list);
        // The swatch ranked first by SwatchComparator is the result; the copy leaves the palette's
        // own list unsorted.
        Collections.sort(sortedList, new SwatchComparator());
        if (!sortedList.isEmpty()) {
            return sortedList.get(0).getRgb();
        } else {
            return defaultColor;
        }
    }

    /**
     * 颜色混合
     *
     * @param srcColor Source color value
     * @param destColor target color to be blended
     * @param factor Proportion of source color
     *
     * @return the blend-color
     */
    public static int blendColors(int srcColor, int destColor, float factor) {
        if (factor == 1.f) {
            return srcColor;
        }
        // factor weights the source and 1 - factor the destination.
        float destFactor = 1.f - factor;

        // Example: red 200 over red 100 with factor 0.25 gives 200*0.25 + 100*0.75 = 125.
        float r = (Color.red(srcColor) * factor) + (Color.red(destColor) * destFactor);
        float g = (Color.green(srcColor) * factor) + (Color.green(destColor) * destFactor);
        float b = (Color.blue(srcColor) * factor) + (Color.blue(destColor) * destFactor);
        // Color.rgb makes the result fully opaque; neither input's alpha is kept.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Judging Color Source
     *
     * @param colorString backGround color
     * @param bitmapKey Background image
     *
     * @return Color parsing result
     */
    public static int colorOrDominant(String colorString, Bitmap bitmapKey) {
        if (TextUtils.isEmpty(colorString)) {
            return dominantColor(bitmapKey);
        }

        int color;
        try {
            // Color.parseColor throws IllegalArgumentException for unknown text, which falls back
            // to the bitmap's dominant color.
            color = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            color = dominantColor(bitmapKey);
        }

        return color;
    }

    /**
     * Judging background brightness
     *
     * @param color input
     *
     * @return true：dark background
     */
    public static boolean isDarkColor(int color) {
        // Alpha is masked off; only the red, green and blue bytes are used.
        int colors[] = new int[]{(0xFF0000 & color) >> 16, (0xFF00 & color) >> 8, 0xFF & color};
        // Weighted brightness 0.299R + 0.587G + 0.114B, from 0 to 255; grey 0x808080 gives 128.
        int grey = (int) (colors[0] * 0.299 + colors[1] * 0.587 + colors[2] * 0.114);
        // Anything below 192 counts as dark, so mid-greys also count as dark.
        return grey < 192;
    }
}
