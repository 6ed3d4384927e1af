/*
 * Applies a font weight to a text paint during measure and draw, with separate logic for API 28
 * and for earlier levels. The value from getStyle is treated as a numeric weight on API 28 and
 * later, where Typeface.create keeps any existing italic. Before that it is treated as style bits:
 * bold is merged in and faked when the font lacks it. The result goes into a static field shared
 * by all instances. getWeightName formats that field as a number or as a style name, depending on
 * the StyleUtils platform check.
 */
package com.huawei.fastapp.api.component.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.utils.StyleUtils;

/**
 * represents a spanner for font weight
 */
public class FontWeightSpan extends StyleSpan {
    private static final String TAG = "FontStyleWeightSpan";

    private static  int sCurrentWeight;

    public FontWeightSpan(int style) {
        super(style);
    }

    private static void applyWeight(Paint paint, int weight) {
        if (android.os.Build.VERSION.SDK_INT < 28) {
            applyWeightLegacy(paint, weight);
        } else {
            applyWeightApi28(paint, weight);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static void applyWeightApi28(Paint paint, int weight) {
        Typeface old = paint.getTypeface();

        // A null old typeface means the default family is used, and italic carries over only when
        // the old face was italic.
        final Typeface typeface = Typeface.create(old, weight,
                (old != null) && old.isItalic());
        // If the old face was italic but the rebuilt one is not, a -0.25 skew imitates the slant.
        if ((old != null)
                && old.isItalic() && !typeface.isItalic()) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
        sCurrentWeight = typeface.getWeight();
    }

    private static void applyWeightLegacy(Paint paint, int weight) {
        int oldWeight;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldWeight = 0;
        } else {
            oldWeight = old.getStyle();
        }

        // Same merge as the legacy style logic with the roles swapped: NORMAL drops bold but keeps
        // italic, and any other value is OR-ed in, so old ITALIC (2) with BOLD (1) gives 3.
        int want = 0;
        if (weight == Typeface.NORMAL) {
            if ((oldWeight & Typeface.ITALIC) != 0) {
                want = Typeface.ITALIC;
            }
        } else {
            want = oldWeight | weight;
        }

        Typeface tf;
        if (old == null) {
            tf = Typeface.defaultFromStyle(want);
        } else {
            tf = Typeface.create(old, want);
        }

        // Requested bits the font could not provide are faked below with setFakeBoldText and skew.
        int got = want & ~tf.getStyle();

        if ((got & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((got & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
        // On this path the stored value holds style bits, not a numeric weight.
        sCurrentWeight = tf.getStyle();
    }

    public String getWeightName() {
        // Prints the stored value as a number when StyleUtils reports Android P or later, and as a
        // style name otherwise, so this check has to line up with the SDK_INT test in applyWeight.
        if (StyleUtils.isAndroidPOrLater()) {
            return Integer.toString(sCurrentWeight);
        } else {
            return StyleUtils.fontStyleToString(sCurrentWeight);
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyWeight(tp, this.getStyle());
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyWeight(tp, this.getStyle());
    }
}
