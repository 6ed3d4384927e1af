/*
 * Holds text style settings and turns a string into a SpannableString with one span per property
 * that is set, each covering the whole text. Every setter compares the new value with the old one
 * and raises a sticky changed flag that stays true until setChanged(false) is called, so isChanged
 * tells whether anything differed since the last reset. buildSpannable asks buildSpans for the
 * list and applies it in reverse order.
 */
package com.huawei.fastapp.api.view.widget;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

import com.huawei.fastapp.api.component.fontface.FontTypefaceSpan;
import com.huawei.fastapp.api.component.text.FontStyleSpan;
import com.huawei.fastapp.api.component.text.FontTypefaceFamily;
import com.huawei.fastapp.api.component.text.FontWeightSpan;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * text style
 */
public class TextStyle {

    /**
     * text color
     */
    private String color;

    /**
     * font size
     */
    private int fontSize;

    /**
     * text font style,-1 means not set
     */
    private int fontStyle = -1;

    /**
     * text font weight,-1 means not set
     */
    private int fontWeight = -1;

    /**
     * text line height
     */
    private int lineHeight;

    /**
     * decoration status
     */
    private int decoration = 0;

    /**
     * Sticky: once any setter sees a different value, later equal values do not clear it.
     */
    private boolean changed;

    /**
     * Compared by reference in setTypeface, so an equal but distinct Typeface object still counts
     * as a change.
     */
    private Typeface typeface;

    public int getFontSize() {
        return fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getDecoration() {
        return decoration;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setColor(String color) {
        if (!changed) {
            // For example, after setChanged(false), setting the same color string again leaves
            // changed false, while a different string sets it true.
            changed = !color.equals(this.color);
        }
        this.color = color;
    }

    public void setFontWeight(int fontWeight) {
        if (!changed) {
            changed = fontWeight != this.fontWeight;
        }
        this.fontWeight = fontWeight;
    }

    public void setLineHeight(int lineHeight) {
        if (!changed) {
            changed = lineHeight != this.lineHeight;
        }
        this.lineHeight = lineHeight;
    }

    public void setDecoration(int decoration) {
        if (!changed) {
            changed = decoration != this.decoration;
        }
        this.decoration = decoration;
    }

    public void setFontStyle(int fontStyle) {
        if (!changed) {
            changed = fontStyle != this.fontStyle;
        }
        this.fontStyle = fontStyle;
    }

    public void setChanged(boolean changed) {
        // The only method that can turn the flag back off.
        this.changed = changed;
    }

    public void setFontSize(int fontSize) {
        if (!changed) {
            changed = fontSize != this.fontSize;
        }
        this.fontSize = fontSize;
    }

    public void setTypeface(Typeface typeface) {
        if (!changed) {
            changed = typeface != this.typeface;
        }
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Incoming text to handle text
     *
     * @param text String
     * @return Spannable
     */
    public Spannable buildSpannable(String text) {
        SpannableString spannableString;
        // Null or empty text yields an empty SpannableString with no spans.
        if (!TextUtils.isEmpty(text)) {
            spannableString = new SpannableString(text);
            List<SpanRange> mSpans = buildSpans(spannableString.length());
            // Reversal makes decoration the first span attached and color the last; for "abc" with
            // color and underline set, UnderlineSpan is set on 0..3 before ForegroundColorSpan.
            Collections.reverse(mSpans);
            for (SpanRange spanRange : mSpans) {
                spanRange.apply(spannableString);
            }
        } else {
            spannableString = new SpannableString("");
        }
        return spannableString;
    }

    /**
     * According to different styles, the processing of the text style needs
     *
     * @param length int text length
     * @return List SpanRange
     */
    private List<SpanRange> buildSpans(int length) {
        List<SpanRange> mSpans = new LinkedList<>();
        // Guard only; buildSpannable always passes a length of at least one.
        if (length < 0) {
            return mSpans;
        }
        if (!TextUtils.isEmpty(color)) {
            // The color string is parsed by WXResourceUtils.getColor each time spans are built.
            mSpans.add(new SpanRange(0, length, new ForegroundColorSpan(WXResourceUtils.getColor(color))));
        }
        if (fontSize > 0) {
            // AbsoluteSizeSpan with an int size is in pixels; zero or negative sizes add no span.
            mSpans.add(new SpanRange(0, length, new AbsoluteSizeSpan(fontSize)));
        }

        if (lineHeight > 0) {
            // A line height above zero adds a span that pads each line's font metrics toward that
            // height.
            mSpans.add(new SpanRange(0, length, new VerticalCenterSpan(lineHeight)));
        }

        if (fontStyle != -1) {
            mSpans.add(new SpanRange(0, length, new FontStyleSpan(fontStyle)));
        }

        if (fontWeight != -1) {
            mSpans.add(new SpanRange(0, length, new FontWeightSpan(fontWeight)));
        }

        if (typeface != null) {
            // On API 28 and above the typeface goes into FontTypefaceFamily; below that into
            // FontTypefaceSpan.
            if (Build.VERSION.SDK_INT >= 28) {
                mSpans.add(new SpanRange(0, length, new FontTypefaceFamily(typeface)));
            } else {
                mSpans.add(new SpanRange(0, length, new FontTypefaceSpan(typeface)));
            }
        }

        // Decoration 1 underlines, 2 strikes through, and any other value adds nothing.
        if (decoration == 1) {
            mSpans.add(new SpanRange(0, length, new UnderlineSpan()));
        } else if (decoration == 2) {
            mSpans.add(new SpanRange(0, length, new StrikethroughSpan()));
        }
        return mSpans;
    }

    /**
     * SpanRange object
     */
    static class SpanRange {

        /**
         * start
         */
        protected int start;

        /**
         * end
         */
        protected int end;

        /**
         * span object
         */
        protected Object span;

        /**
         * Start and end are character offsets into the string the span is later applied to.
         */
        SpanRange(int start, int end, Object span) {
            this.start = start;
            this.end = end;
            this.span = span;
        }

        /**
         * add span
         *
         * @param ssb span string
         */
        public void apply(Spannable ssb) {
            // Inclusive-exclusive means text inserted at the start takes the style while text
            // appended at the end does not.
            ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
