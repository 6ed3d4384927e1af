package com.huawei.appgallery.aguikit.widget.colorpicker.space;

import java.io.Serializable;

/**
 * A color in CIE LCh(ab): lightness 0..100, chroma (distance from gray, 0 for every gray) and hue
 * angle 0..360 degrees, the polar form of LabColor.
 */
public class LchColor implements Serializable {
    private static final long serialVersionUID = 1L;

    private float light;

    private float chroma;

    private float hue;

    private final int alpha;

    public LchColor(int color) {
        LabColor lab = new LabColor(color);
        alpha = (color >>> 24) & 0xFF;
        light = lab.getLabL();
        chroma = (float) Math.hypot(lab.getLabA(), lab.getLabB());
        double h = Math.toDegrees(Math.atan2(lab.getLabB(), lab.getLabA()));
        hue = (float) (h < 0 ? h + 360.0 : h);
    }

    public float getLight() {
        return light;
    }

    public float getChroma() {
        return chroma;
    }

    public float getHue() {
        return hue;
    }

    public LchColor setLight(float light) {
        this.light = light;
        return this;
    }

    public LchColor setChroma(float chroma) {
        this.chroma = Math.max(0f, chroma);
        return this;
    }

    public LchColor setHue(float hue) {
        this.hue = hue;
        return this;
    }

    /**
     * @return the sRGB color int of this color, channels clipped to 0..255
     */
    public int toColor() {
        double rad = Math.toRadians(hue);
        LabColor lab = new LabColor(light, (float) (chroma * Math.cos(rad)), (float) (chroma * Math.sin(rad)));
        return (lab.toColor() & 0x00FFFFFF) | (alpha << 24);
    }
}
