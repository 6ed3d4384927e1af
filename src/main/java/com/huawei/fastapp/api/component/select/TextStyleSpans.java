package com.huawei.fastapp.api.component.select;

import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * This file contains a collection of factories for creating Android Spannable objects (CharacterStyles).
 */
public class TextStyleSpans {
    private static final String TAG = "StatusBarColor";

    /**
     * Create a span for weight styles
     *
     * @param fontWeight the weight integer or keyword metric
     * @return a StyleSpan for weight
     */
    public static CharacterStyle createFontWeightSpan(String fontWeight) {
        // Never returns null. Null and unknown weights give a NORMAL span; 500 to 900, "bold" and
        // "bolder" give BOLD, the same set as Selector.getFontWeight.
        int styleFlag = Typeface.NORMAL;
        CharacterStyle span = new StyleSpan(styleFlag);
        if (fontWeight == null) {
            return span;
        }
        switch (fontWeight) {
            case "500":
                styleFlag = Typeface.BOLD;
                break;
            case "600":
                styleFlag = Typeface.BOLD;
                break;
            case "700":
                styleFlag = Typeface.BOLD;
                break;
            case "800":
                styleFlag = Typeface.BOLD;
                break;
            case "900":
                styleFlag = Typeface.BOLD;
                break;
            case "bold":
                styleFlag = Typeface.BOLD;
                break;
            case "bolder":
                styleFlag = Typeface.BOLD;
                break;
            default:
                break;
        }
        span = new StyleSpan(styleFlag);
        return span;
    }

    /**
     * Create a span for text Decoration.
     *
     * @param value the decoration value
     * @return a CharacterStyle for decoration
     */
    public static CharacterStyle createDecorationSpan(String value) {
        // Returns null for null, "none" and unknown values, so callers must check before applying
        // the span.
        if (value == null) {
            return null;
        }
        CharacterStyle span = null;
        switch (value) {
            case "underline":
                span = new UnderlineSpan();
                break;
            case "line-through":
                span = new StrikethroughSpan();
                break;
            case "none":
            default:
                break;
        }
        return span;
    }

    /**
     * Create a span for font style.
     *
     * @param fontValue the font style value
     * @return a CharacterStyle for font style
     */
    public static CharacterStyle createFontStyleSpan(String fontValue) {
        // Only "italic" and "bold" produce a span. Anything else returns null and is logged at
        // debug level.
        if (fontValue == null) {
            return null;
        }
        CharacterStyle span = null;
        if (fontValue.equals("italic")) {
            span = new StyleSpan(Typeface.ITALIC);
        } else if (fontValue.equals("bold")) {
            span = new StyleSpan(Typeface.BOLD);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        return span;
    }
}
