/*
 * Converts a BlendModeSpec either to Android's BlendMode by its name or to a PorterDuff mode
 * through a fixed table; both return null for a null spec.
 */
package com.huawei.fastapp;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;

/**
 * Maps a BlendModeSpec to the platform's blend mode types.
 */
public class BlendModeUtils {
    /**
     * The platform BlendMode of the spec (API 29+), or null for a null spec.
     */
    public static BlendMode a(BlendModeSpec spec) {
        if (spec == null) {
            return null;
        }
        // Each spec name matches a BlendMode constant, so valueOf finds it; a name without a match
        // would throw IllegalArgumentException.
        return BlendMode.valueOf(spec.name());
    }

    /**
     * The PorterDuff mode of the spec, or null when PorterDuff has no such mode.
     */
    public static PorterDuff.Mode b(BlendModeSpec spec) {
        if (spec == null) {
            return null;
        }
        switch (spec) {
            case CLEAR:
                return PorterDuff.Mode.CLEAR;
            case SRC:
                return PorterDuff.Mode.SRC;
            case DST:
                return PorterDuff.Mode.DST;
            case SRC_OVER:
                return PorterDuff.Mode.SRC_OVER;
            case DST_OVER:
                return PorterDuff.Mode.DST_OVER;
            case SRC_IN:
                return PorterDuff.Mode.SRC_IN;
            case DST_IN:
                return PorterDuff.Mode.DST_IN;
            case SRC_OUT:
                return PorterDuff.Mode.SRC_OUT;
            case DST_OUT:
                return PorterDuff.Mode.DST_OUT;
            case SRC_ATOP:
                return PorterDuff.Mode.SRC_ATOP;
            case DST_ATOP:
                return PorterDuff.Mode.DST_ATOP;
            case XOR:
                return PorterDuff.Mode.XOR;
            // PorterDuff calls additive blending ADD rather than PLUS.
            case PLUS:
                return PorterDuff.Mode.ADD;
            // PorterDuff's MULTIPLY multiplies the source and destination channels, which
            // BlendMode calls MODULATE.
            case MODULATE:
                return PorterDuff.Mode.MULTIPLY;
            case SCREEN:
                return PorterDuff.Mode.SCREEN;
            case OVERLAY:
                return PorterDuff.Mode.OVERLAY;
            case DARKEN:
                return PorterDuff.Mode.DARKEN;
            case LIGHTEN:
                return PorterDuff.Mode.LIGHTEN;
            // COLOR_DODGE through LUMINOSITY, along with the spec's own MULTIPLY, have no
            // PorterDuff counterpart, so they give null.
            default:
                return null;
        }
    }
}
