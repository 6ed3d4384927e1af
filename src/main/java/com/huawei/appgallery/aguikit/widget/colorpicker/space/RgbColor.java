package com.huawei.appgallery.aguikit.widget.colorpicker.space;

import java.io.Serializable;

/**
 * A color int split into its alpha, red, green and blue channels (each 0..255).
 */
public class RgbColor implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int alpha;

    private final int red;

    private final int green;

    private final int blue;

    public RgbColor(int color) {
        this.alpha = (color >>> 24) & 0xFF;
        this.red = (color >> 16) & 0xFF;
        this.green = (color >> 8) & 0xFF;
        this.blue = color & 0xFF;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int toColor() {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
