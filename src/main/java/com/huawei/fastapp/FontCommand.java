/*
 * Canvas operation that turns CSS-like font strings into an Android Typeface and pixel size. It
 * applies both to the holder's fill and stroke paints, so text drawn with either paint matches.
 * drawTo derives a style from the weight and style strings, picks a base typeface from the family,
 * and scales the parsed size to real pixels. All four strings must be non-null, since equals and
 * switch on null throw.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXViewUtils;

/**
 * 设置字体属性处理
 */
public class FontCommand extends BaseCanvasOp {
    private final String fontStyle;

    private final String fontWeight;

    private final String fontSize;

    private final String fontFamily;

    private final WXSDKInstance wxInstance;

    /**
     * FontCommand
     *
     * @param wxInstance wxInstance
     * @param fontStyle fontStyle
     * @param fontWeight fontWeight
     * @param fontSize fontSize
     * @param fontFamily fontFamily
     */
    public FontCommand(WXSDKInstance wxInstance, String fontStyle, String fontWeight, String fontSize, String fontFamily) {
        this.wxInstance = wxInstance;
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
        this.fontSize = fontSize;
        this.fontFamily = fontFamily;
    }

    private int toItalicTypefaceStyle(String fontStyle) {
        int cur;
        switch (fontStyle) {
            case "italic":
            case "oblique":
                // For bold text, italic or oblique already carries the bold bit; any other style
                // returns NORMAL, which drawTo upgrades to BOLD.
                cur = Typeface.BOLD_ITALIC;
                break;
            default:
                cur = Typeface.NORMAL;
        }
        return cur;
    }

    private Typeface parseFontFamily(String fontFamily) {
        Typeface typeface = null;
        switch (fontFamily) {
            case "serif":
                typeface = Typeface.SERIF;
                break;
            case "monospace":
                typeface = Typeface.MONOSPACE;
                break;
            case "sans-serif":
                typeface = Typeface.SANS_SERIF;
                break;
            // Unknown families, such as "cursive", fall back to sans-serif.
            default:
                typeface = Typeface.SANS_SERIF;
                break;
        }
        return typeface;
    }

    private int toItalicStyleCode(String fontStyle) {
        int cur;
        switch (fontStyle) {
            case "italic":
            case "oblique":
                cur = Typeface.ITALIC;
                break;
            default:
                cur = Typeface.NORMAL;
        }
        return cur;
    }

    /** {@inheritDoc} */
    @Override
    public void drawTo(CanvasDrawHolder holder) {
        int style;
        boolean isBold = false;
        // Only the exact string "bold" counts as bold; numeric weights such as "700" take the
        // non-bold path.
        if (fontWeight.equals("bold")) {
            style = toItalicTypefaceStyle(fontStyle);
            isBold = true;
        } else {
            style = toItalicStyleCode(fontStyle);
        }
        Typeface creator = parseFontFamily(fontFamily);
        Typeface font;
        // Trace: weight "bold" with style "normal" gives NORMAL here, so BOLD is used; weight
        // "bold" with "italic" gives BOLD_ITALIC directly.
        if (isBold && style == Typeface.NORMAL) {
            font = Typeface.create(creator, Typeface.BOLD);
        } else {
            font = Typeface.create(creator, style);
        }
        // fontSize must be a plain number string; a value such as "16px" throws
        // NumberFormatException.
        float size = Float.parseFloat(fontSize);
        // Converts the design-width value into real pixels for this instance's screen width.
        size = WXViewUtils.getRealPxByWidth(wxInstance, size);
        holder.fillPaint.setTypeface(font);
        holder.strokePaint.setTypeface(font);
        holder.fillPaint.setTextSize(size);
        holder.strokePaint.setTextSize(size);
    }

}
