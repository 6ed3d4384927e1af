package com.huawei.appgallery.aguikit.widget.colorpicker.space;

import java.io.Serializable;

/**
 * A color in CIE L*a*b* (D65 white): lightness L 0..100 and the a, b axes. Converts to and from
 * sRGB color ints; the alpha of the source color is kept.
 */
public class LabColor implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final double XN = 95.047;

    private static final double YN = 100.0;

    private static final double ZN = 108.883;

    private static final double EPSILON = 216.0 / 24389.0;

    private static final double KAPPA = 24389.0 / 27.0;

    private float labL;

    private float labA;

    private float labB;

    private final int alpha;

    public LabColor(int color) {
        alpha = (color >>> 24) & 0xFF;
        double r = toLinear(((color >> 16) & 0xFF) / 255.0);
        double g = toLinear(((color >> 8) & 0xFF) / 255.0);
        double b = toLinear((color & 0xFF) / 255.0);
        double x = (r * 0.4124 + g * 0.3576 + b * 0.1805) * 100.0;
        double y = (r * 0.2126 + g * 0.7152 + b * 0.0722) * 100.0;
        double z = (r * 0.0193 + g * 0.1192 + b * 0.9505) * 100.0;
        double fx = pivot(x / XN);
        double fy = pivot(y / YN);
        double fz = pivot(z / ZN);
        labL = (float) Math.max(0.0, 116.0 * fy - 16.0);
        labA = (float) (500.0 * (fx - fy));
        labB = (float) (200.0 * (fy - fz));
    }

    public LabColor(float labL, float labA, float labB) {
        this.labL = labL;
        this.labA = labA;
        this.labB = labB;
        this.alpha = 0xFF;
    }

    private static double toLinear(double channel) {
        return channel <= 0.04045 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4);
    }

    private static double fromLinear(double channel) {
        return channel <= 0.0031308 ? channel * 12.92 : 1.055 * Math.pow(channel, 1 / 2.4) - 0.055;
    }

    private static double pivot(double value) {
        return value > EPSILON ? Math.cbrt(value) : (KAPPA * value + 16.0) / 116.0;
    }

    private static double unpivot(double value) {
        double cube = value * value * value;
        return cube > EPSILON ? cube : (116.0 * value - 16.0) / KAPPA;
    }

    private static int toChannel(double linear) {
        long channel = Math.round(fromLinear(linear) * 255.0);
        return (int) Math.max(0, Math.min(255, channel));
    }

    public float getLabL() {
        return labL;
    }

    public float getLabA() {
        return labA;
    }

    public float getLabB() {
        return labB;
    }

    /**
     * Sets the lightness (kept in 0..100) and returns this color.
     */
    public LabColor setLabL(float light) {
        this.labL = Math.max(0f, Math.min(100f, light));
        return this;
    }

    /**
     * @return the sRGB color int, channels clipped to 0..255
     */
    public int toColor() {
        double fy = (labL + 16.0) / 116.0;
        double fx = fy + labA / 500.0;
        double fz = fy - labB / 200.0;
        double x = unpivot(fx) * XN / 100.0;
        double y = (labL > KAPPA * EPSILON ? fy * fy * fy : labL / KAPPA) * YN / 100.0;
        double z = unpivot(fz) * ZN / 100.0;
        double r = x * 3.2406 + y * -1.5372 + z * -0.4986;
        double g = x * -0.9689 + y * 1.8758 + z * 0.0415;
        double b = x * 0.0557 + y * -0.2040 + z * 1.0570;
        return (alpha << 24) | (toChannel(r) << 16) | (toChannel(g) << 8) | toChannel(b);
    }
}
