package com.huawei.fastapp;

/**
 * Blend modes, named as android.graphics.BlendMode names them; BlendModeUtils maps each to the
 * platform BlendMode (API 29+) or to the PorterDuff mode of older releases.
 */
public enum BlendModeSpec {
    CLEAR, SRC, DST, SRC_OVER, DST_OVER, SRC_IN, DST_IN, SRC_OUT, DST_OUT, SRC_ATOP, DST_ATOP, XOR, PLUS,
    MODULATE, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_DODGE, COLOR_BURN, HARD_LIGHT, SOFT_LIGHT, DIFFERENCE,
    EXCLUSION, MULTIPLY, HUE, SATURATION, COLOR, LUMINOSITY
}
