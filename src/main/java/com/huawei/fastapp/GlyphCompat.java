/*
 * Paint helpers that span Android levels: hasGlyph tells whether the paint's font can draw a
 * string, using Paint.hasGlyph from API 23 and width and bounds checks against a reference sample
 * below it; applyBlendMode sets a BlendMode from API 29 and a PorterDuff xfermode before that.
 */
package com.huawei.fastapp;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class GlyphCompat {
    private static final String NOTDEF_SAMPLE = "\udb3f\udffd";
    private static final String WIDTH_SAMPLE = "m";
    /**
     * One Rect pair per thread, reused by the bounds comparison instead of allocating two Rects on
     * each call.
     */
    private static final ThreadLocal<NullablePair<Rect, Rect>> rectPool = new ThreadLocal<>();

    private GlyphCompat() {
    }

    public static boolean hasGlyph(@NonNull Paint paint, @NonNull String str) {
        if (Build.VERSION.SDK_INT >= 23) {
            return paint.hasGlyph(str);
        }
        int i = 0;
        int length = str.length();
        if (length == 1 && Character.isWhitespace(str.charAt(0))) {
            return true;
        }
        float measureText = paint.measureText(NOTDEF_SAMPLE);
        float measureText2 = paint.measureText(WIDTH_SAMPLE);
        float measureText3 = paint.measureText(str);
        // A string that measures zero width draws nothing and is reported as missing.
        if (measureText3 == 0.0f) {
            return false;
        }
        // A string of several code points fails if it is wider than two 'm' widths, or if it is
        // not narrower than its code points measured singly: parts of 10 and 10 with a whole of 20
        // fail, while a whole of 12 passes.
        if (str.codePointCount(0, str.length()) > 1) {
            if (measureText3 > 2.0f * measureText2) {
                return false;
            }
            float widthSum = 0.0f;
            while (i < length) {
                int charCount = Character.charCount(str.codePointAt(i)) + i;
                widthSum += paint.measureText(str, i, charCount);
                i = charCount;
            }
            if (measureText3 >= widthSum) {
                return false;
            }
        }
        // A width that differs from the reference sample's counts as a real glyph; an equal width
        // falls back to comparing text bounds.
        if (measureText3 != measureText) {
            return true;
        }
        NullablePair<Rect, Rect> obtainRectPair = obtainRectPair();
        paint.getTextBounds(NOTDEF_SAMPLE, 0, 2, (Rect) obtainRectPair.first);
        paint.getTextBounds(str, 0, length, (Rect) obtainRectPair.second);
        return !((Rect) obtainRectPair.first).equals(obtainRectPair.second);
    }

    private static NullablePair<Rect, Rect> obtainRectPair() {
        NullablePair<Rect, Rect> pair = rectPool.get();
        if (pair == null) {
            pair = new NullablePair<>(new Rect(), new Rect());
            rectPool.set(pair);
        } else {
            ((Rect) pair.first).setEmpty();
            ((Rect) pair.second).setEmpty();
        }
        return pair;
    }

    /**
     * Returns whether the requested mode was applied: always true from API 29 and when clearing
     * with null, and below API 29 false when BlendModeUtils.b gives no PorterDuff mode.
     */
    public static boolean applyBlendMode(@NonNull Paint paint, @Nullable BlendModeSpec blendModeSpec) {
        boolean result = false;
        int i = Build.VERSION.SDK_INT;
        if (i >= 29) {
            if (blendModeSpec != null) {
                result = true;
            }
            paint.setBlendMode(result ? BlendModeUtils.a(blendModeSpec) : null);
            return true;
        } else if (blendModeSpec != null) {
            PorterDuff.Mode porterDuffMode = BlendModeUtils.b(blendModeSpec);
            paint.setXfermode(porterDuffMode != null ? new PorterDuffXfermode(porterDuffMode) : null);
            if (porterDuffMode != null) {
                result = true;
            }
            return result;
        } else {
            paint.setXfermode(null);
            return true;
        }
    }
}
