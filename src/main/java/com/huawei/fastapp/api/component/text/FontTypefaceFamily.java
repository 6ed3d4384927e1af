/*
 * Draws a span of text with a stored typeface while keeping the bold and italic style of the
 * paint's current typeface, through applyTypeface on each updateDrawState call.
 */
package com.huawei.fastapp.api.component.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontTypefaceFamily extends TypefaceSpan {
    private Typeface typeface;

    public FontTypefaceFamily(Typeface typeface) {
        super(typeface);
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface old = paint.getTypeface();
        // A null typeface falls back to Typeface.DEFAULT, so the paint never gets a null typeface
        // from here.
        if (null == typeface) {
            typeface = Typeface.DEFAULT;
        }
        if (null != old) {
            if (!old.isBold()) {
                typeface = Typeface.create(typeface, old.getStyle());
            } else {
                typeface = Typeface.create(typeface, old.getWeight(), old.isItalic());
            }
            // If the new face has no italic form, italic is faked by skewing the glyphs by -0.25.
            if (old.isItalic() && !typeface.isItalic()) {
                paint.setTextSkewX(-0.25f);
            }

        }
        paint.setTypeface(typeface);

    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
