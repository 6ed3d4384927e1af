package com.huawei.fastapp;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Spacing between letters, given in pixels; applied to the paint as em relative to its text size.
 */
public class LetterSpacingSpan extends MetricAffectingSpan {
    private final int letterSpacing;

    public LetterSpacingSpan(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        float textSize = paint.getTextSize();
        if (textSize > 0) {
            paint.setLetterSpacing(letterSpacing / textSize);
        }
    }
}
