/*
 * Holds text styling values and turns them into a Spannable whose spans each cover the whole
 * string. Each setter raises a sticky dirty flag when it changes a value, and only setDirty clears
 * it, so callers can read isDirty to decide whether to restyle and then reset the flag.
 * toSpannable asks buildSpans for spans sized to the text length and applies them in reverse order
 * of creation.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

import com.huawei.fastapp.api.component.fontface.FontTypefaceSpan;
import com.huawei.fastapp.api.component.text.FontStyleSpan;
import com.huawei.fastapp.api.component.text.FontTypefaceFamily;
import com.huawei.fastapp.api.component.text.FontWeightSpan;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Text style.
 *
 */
public class TextStyle {
    private int textSize;
    private Integer color;
    private Typeface typeface;
    /**
     * -1 means unset; buildSpans adds a FontStyleSpan only for other values, and fontWeight below
     * follows the same rule with FontWeightSpan.
     */
    private int fontStyle = -1;
    private int fontWeight = -1;
    /**
     * Both textSize and letterSpacing add a span only when greater than 0, so 0 or a negative
     * value leaves that span out.
     */
    private int letterSpacing;
    /**
     * 0 adds no decoration span, 1 adds an underline, 2 adds a strikethrough, and any other value
     * adds nothing.
     */
    private int decoration = 0;
    /**
     * Set true by a setter when the new value differs from the stored one; it stays true until
     * setDirty(false).
     */
    private boolean dirty;

    private List<SpanRange> buildSpans(int length) {
        List<SpanRange> list = new LinkedList<SpanRange>();
        // A negative length gives an empty list; toSpannable never passes one, since it calls this
        // only with the length of non-empty text.
        if (length < 0) {
            return list;
        }
        // A null color adds no color span; once setColor has run, color is never null again.
        if (color != null) {
            list.add(new SpanRange(0, length, new ForegroundColorSpan(color)));
        }
        if (textSize > 0) {
            list.add(new SpanRange(0, length, new AbsoluteSizeSpan(textSize)));
        }
        if (letterSpacing > 0) {
            list.add(new SpanRange(0, length, new LetterSpacingSpan(letterSpacing)));
        }
        if (fontStyle != -1) {
            list.add(new SpanRange(0, length, new FontStyleSpan(fontStyle)));
        }
        if (fontWeight != -1) {
            list.add(new SpanRange(0, length, new FontWeightSpan(fontWeight)));
        }
        if (typeface != null) {
            SpanRange spanRange;
            // API 28 (Android P) and later use FontTypefaceFamily; older versions use
            // FontTypefaceSpan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                spanRange = new SpanRange(0, length, new FontTypefaceFamily(typeface));
            } else {
                spanRange = new SpanRange(0, length, new FontTypefaceSpan((typeface)));
            }
            list.add(spanRange);
        }
        SpanRange spanRange;
        switch (decoration) {
            case 1:
                spanRange = new SpanRange(0, length, new UnderlineSpan());
                list.add(spanRange);
                break;
            case 2:
                spanRange = new SpanRange(0, length, new StrikethroughSpan());
                list.add(spanRange);
                break;
            default:
        }
        return list;
    }

    /**
     * Get spannable data.
     *
     * @param text input text
     * @return spannable data
     */
    public Spannable toSpannable(String text) {
        Spannable spannable;
        if (!TextUtils.isEmpty(text)) {
            spannable = new SpannableString(text);
            List<SpanRange> spans = buildSpans(spannable.length());
            // After reversal the decoration span is set first and the color span last; for
            // example, with only a color and a size set, the size span is applied before the color
            // span.
            Collections.reverse(spans);
            for (SpanRange span : spans) {
                span.applyTo(spannable);
            }
        } else {
            // Null or empty text returns an empty SpannableString with no spans, even when style
            // values are set.
            spannable = new SpannableString("");
        }

        return spannable;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public int getDecoration() {
        return decoration;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Set color.
     *
     * @param color color
     */
    public void setColor(int color) {
        if (!dirty) {
            // The first color always marks the style dirty, because color starts as null; setting
            // the same int again leaves the flag as it was.
            dirty = this.color == null || color != this.color.intValue();
        }
        this.color = color;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Set text size.
     *
     * @param textSize text size
     */
    public void setTextSize(int textSize) {
        if (!dirty) {
            dirty = textSize != this.textSize;
        }
        this.textSize = textSize;
    }

    /**
     * Set fontStyle.
     *
     * @param fontStyle fontStyle
     */
    public void setFontStyle(int fontStyle) {
        if (!dirty) {
            dirty = fontStyle != this.fontStyle;
        }
        this.fontStyle = fontStyle;
    }

    /**
     * Set fontWeight.
     *
     * @param fontWeight fontWeight
     */
    public void setFontWeight(int fontWeight) {
        if (!dirty) {
            dirty = fontWeight != this.fontWeight;
        }
        this.fontWeight = fontWeight;
    }

    /**
     * Set letterSpacing.
     *
     * @param letterSpacing letterSpacing
     */
    public void setLetterSpacing(int letterSpacing) {
        if (!dirty) {
            dirty = letterSpacing != this.letterSpacing;
        }
        this.letterSpacing = letterSpacing;
    }

    /**
     * Set decoration.
     * some constrain here:
     * DECORATION_NONE 0
     * DECORATION_UNDERLINE 1
     * DECORATION_LINETHROUGH 2
     * @param decoration decoration
     */
    public void setDecoration(int decoration) {
        if (!dirty) {
            dirty = decoration != this.decoration;
        }
        this.decoration = decoration;
    }

    /**
     * Set typeface.
     *
     * @param typeface typeface
     */
    public void setTypeface(Typeface typeface) {
        if (!dirty) {
            // Compares Typeface references, so an equal but distinct Typeface instance still marks
            // the style dirty.
            dirty = typeface != this.typeface;
        }
        this.typeface = typeface;
    }

    /**
     * Pairs a span object with its start and end offsets; buildSpans always uses 0 to the full
     * text length.
     */
    static class SpanRange {
        protected int start, end;
        protected Object span;

        SpanRange(int start, int end, Object span) {
            this.start = start;
            this.end = end;
            this.span = span;
        }

        public void applyTo(Spannable spannable) {
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the span, but
            // text inserted at its end does not.
            spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
