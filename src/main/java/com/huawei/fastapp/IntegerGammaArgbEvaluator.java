/*
 * Animates between packed ARGB colors, blending red, green and blue in approximately linear light
 * rather than directly on their stored 0–255 values. Each color channel is decoded with a 2.2
 * power, mixed linearly by the fraction, then re-encoded with a 1/2.2 power. Alpha is mixed
 * linearly without the curve. One shared instance is exposed through getInstance.
 */
package com.huawei.fastapp;

import android.animation.TypeEvaluator;

import androidx.annotation.NonNull;

public class IntegerGammaArgbEvaluator implements TypeEvaluator<Integer> {
    private static final IntegerGammaArgbEvaluator INSTANCE = new IntegerGammaArgbEvaluator();

    @NonNull
    public static IntegerGammaArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    @NonNull
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Unboxing means a null start or end value throws NullPointerException here.
        int startInt = (int) startValue;
        // 分离出起始值的 A、R、G、B 分量
        float startA = ((startInt >> 24) & 0xFF) / 255.0f;
        // Raising the 0–1 channel value to 2.2 approximates conversion to linear light; alpha
        // skips this step.
        float startR = (float) Math.pow(((startInt >> 16) & 0xFF) / 255.0f, 2.2);
        float startG = (float) Math.pow(((startInt >> 8) & 0xFF) / 255.0f, 2.2);
        float startB = (float) Math.pow((startInt & 0xFF) / 255.0f, 2.2);

        int endInt = (int) endValue;
        float endA = ((endInt >> 24) & 0xFF) / 255.0f;
        float endR = (float) Math.pow(((endInt >> 16) & 0xFF) / 255.0f, 2.2);
        float endG = (float) Math.pow(((endInt >> 8) & 0xFF) / 255.0f, 2.2);
        float endB = (float) Math.pow((endInt & 0xFF) / 255.0f, 2.2);

        // 对每个分量进行线性插值
        float a = startA + fraction * (endA - startA);
        // 1 / 2.2 is double division because 2.2 is a double literal, so it does not truncate to
        // 0. Example: red 0 to 255 at fraction 0.5 gives linear 0.5, and 0.5^(1/2.2)*255 ≈ 186,
        // brighter than the plain average of 128.
        float r = (float) Math.pow(startR + fraction * (endR - startR), 1 / 2.2) * 255.0f;
        float g = (float) Math.pow(startG + fraction * (endG - startG), 1 / 2.2) * 255.0f;
        float b = (float) Math.pow(startB + fraction * (endB - startB), 1 / 2.2) * 255.0f;

        // 将 A、R、G、B 分量重新组合成一个整数表示的颜色
        int interpolatedColor = Math.round(a * 255.0f) << 24
            | Math.round(r) << 16
            | Math.round(g) << 8
            | Math.round(b);
        // For fractions in 0–1 each rounded channel stays within 0–255, so the shifted fields do
        // not overlap; alpha 255 shifted by 24 gives a negative int, the usual form of an opaque
        // color.
        return interpolatedColor;
    }
}
