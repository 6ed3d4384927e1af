package com.huawei.appgallery.aguikit.widget.colorpicker.space;

import java.io.Serializable;

/**
 * A color int in HSV: hue 0..360 degrees, saturation and value 0..1.
 */
public class HsvColor implements Serializable {
    private static final long serialVersionUID = 1L;

    private final float hue;

    private final float saturation;

    private final float value;

    public HsvColor(int color) {
        float red = ((color >> 16) & 0xFF) / 255f;
        float green = ((color >> 8) & 0xFF) / 255f;
        float blue = (color & 0xFF) / 255f;
        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float delta = max - min;
        float h;
        if (delta == 0f) {
            h = 0f;
        } else if (max == red) {
            h = 60f * (((green - blue) / delta) % 6f);
        } else if (max == green) {
            h = 60f * ((blue - red) / delta + 2f);
        } else {
            h = 60f * ((red - green) / delta + 4f);
        }
        if (h < 0f) {
            h += 360f;
        }
        this.hue = h;
        this.saturation = max == 0f ? 0f : delta / max;
        this.value = max;
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getValue() {
        return value;
    }
}
