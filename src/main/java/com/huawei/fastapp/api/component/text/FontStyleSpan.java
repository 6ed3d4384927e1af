/*
 * Applies an italic or normal style to a text paint whenever Android measures or draws the spanned
 * text, and picks the typeface logic by platform level. Both update callbacks pass the span's
 * style to applyStyle. On API 28 and later, applyStyle rebuilds the typeface and keeps any bold
 * weight. On earlier levels it merges style bits and fakes whatever the font lacks with skew or
 * fake bold. The resulting style goes into a static field shared by every instance, so
 * getCurrentStyle reports whichever span last ran, not necessarily this one.
 */
package com.huawei.fastapp.api.component.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * represents a spanner for font style
 */
public class FontStyleSpan extends StyleSpan {
    private static final String TAG = "FontStyleSpan";

    /**
     * Overwritten by every applyStyle call from any FontStyleSpan instance.
     */
    private static int sCurrentStyle;

    public FontStyleSpan(int style) {
        super(style);
    }

    /**
     * The branch is chosen on each call from SDK_INT, so the weight-aware Typeface.create overload
     * is only reached on API 28 or later.
     */
    private static void applyStyle(Paint paint, int style) {
        if (Build.VERSION.SDK_INT < 28) {
            applyStyleLegacy(paint, style);
        } else {
            applyStyleApi28(paint, style);
        }
    }

    private static void applyStyleApi28(Paint paint, int style) {
        Typeface old = paint.getTypeface();

        final Typeface typeface;
        // A bold typeface keeps its exact weight and only toggles italic: for example, weight 700
        // with ITALIC becomes 700 italic, and with NORMAL it becomes 700 upright.
        if ((old != null)
                && old.isBold()) {
            typeface =
                    Typeface.create(
                            old,
                            old.getWeight(),
                            style ==  Typeface.ITALIC);
        } else if (old == null) {
            typeface = Typeface.defaultFromStyle(style);
        } else {
            typeface = Typeface.create(old, style);
        }
        // When the chosen font has no real italic face, a -0.25 horizontal skew simulates the
        // slant.
        if (style == Typeface.ITALIC && !typeface.isItalic()) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
        if (typeface != null) {
            sCurrentStyle = typeface.getStyle();
        }
    }

    private static void applyStyleLegacy(Paint paint, int style) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // NORMAL clears italic but keeps an existing bold bit, and any other style is OR-ed in:
        // for example, old BOLD (1) plus ITALIC (2) gives BOLD_ITALIC (3).
        int want = 0;
        if (style == Typeface.NORMAL) {
            if ((oldStyle & Typeface.BOLD) != 0) {
                want = Typeface.BOLD;
            }
        } else {
            want = oldStyle | style;
        }

        Typeface tf;
        if (old == null) {
            tf = Typeface.defaultFromStyle(want);
        } else {
            tf = Typeface.create(old, want);
        }

        // These are the bits that were requested but not delivered by the resolved typeface, and
        // the two checks below synthesize them.
        int got = want & ~tf.getStyle();

        if ((got & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((got & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
        sCurrentStyle = tf.getStyle();
    }

    /**
     * get current style
     *
     * @return currentStyle
     */
    public int getCurrentStyle() {
        return sCurrentStyle;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Draw and measure run the same logic so that the widths computed for layout match what is
        // painted.
        applyStyle(tp, this.getStyle());
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyStyle(tp, this.getStyle());
    }
}
