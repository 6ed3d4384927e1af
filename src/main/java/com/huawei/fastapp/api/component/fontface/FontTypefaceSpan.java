/*
 * Text span that draws and measures its text with a given Typeface, faking any style the new
 * Typeface lacks.
 */
package com.huawei.fastapp.api.component.fontface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * 设置text自定义字体的组件
 *
 */
public class FontTypefaceSpan extends MetricAffectingSpan {
    private static final int SPAN_TYPE_ID = 13;

    private Typeface typeface;

    public FontTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Styles in the old paint typeface but not in the new one are faked: an old BOLD_ITALIC
        // (3) with a NORMAL (0) typeface gives 3, so fake bold plus a -0.25 skew; a BOLD typeface
        // leaves only italic to fake.
        int fakeStyle = oldStyle & (~typeface.getStyle());
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    public int getFontSpanType() {
        return SPAN_TYPE_ID;
    }

    public int describeContents() {
        return 0;
    }

    public int getSpanTypeId() {
        return SPAN_TYPE_ID;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypeface(tp, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyTypeface(tp, typeface);
    }
}
