/*
 * Measures how wide a string will be on a canvas for a given font shorthand. The constructor first
 * has parseFont turn the font string into a typeface and text size on a private Paint, then
 * measures the text with that Paint. The result is converted back to web pixels and exposed to
 * script as the read-only "width" field.
 */
package com.huawei.fastapp.api.view.canvas;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXViewUtils;

/**
 * ClassName: TextMeasure <br>
 * Description: Text measure. <br>
 */
public class TextMeasure extends WXModule {

    /**
     * log tag
     */
    private static final String TAG = "TextMeasure";

    /**
     * measured text width
     */
    @JSField(uiThread = false, readonly = true, alias = "width")
    private float width;

    /**
     * Default paint.
     */
    private Paint mPaint = new Paint();

    /**
     * TextMeasure
     *
     * @param txt         the text to measure.
     * @param fontStyle   font property of the given canvas for measuring
     * @param fastSdkInst FastSdkInstance
     */
    public TextMeasure(String txt, String fontStyle, FastSdkInstance fastSdkInst) {
        // Must run before measureText, or the measurement would use the Paint's default typeface
        // and size.
        parseFont(fontStyle, fastSdkInst);
        width = mPaint.measureText(txt);
        // The text size was set in real pixels, so measureText returns real pixels; converting
        // back gives width in the same web-pixel unit as the font size.
        width = WXViewUtils.getWebPxByWidth(fastSdkInst, width);
        FastLogUtils.d(TAG, "TextMeasure width =" + width);
    }

    /**
     * parseFont
     *
     * @param font        font
     * @param fastSdkInst FastSdkInstance
     */
    private void parseFont(String font, FastSdkInstance fastSdkInst) {
        String fontStyle = "normal";
        String fontWeight = "normal";
        String fontSize = "10";
        String fontFamily = "sans-serif";
        // Tokens are split on single spaces; empty tokens from repeated spaces match no case and
        // are ignored.
        String[] array = font.split(" ");
        boolean isBold = false;
        for (String string : array) {
            switch (string) {
                case "italic":
                case "oblique":
                    fontStyle = string;
                    break;
                case "bold":
                case "bolder":
                // Numeric weights of 500 or more count as bold; any other weight token leaves the
                // weight normal.
                case "500":
                case "600":
                case "700":
                case "800":
                case "900":
                    fontWeight = "bold";
                    break;
                case "sans-serif":
                case "serif":
                case "monospace":
                    fontFamily = string;
                    break;
                default:
                    break;
            }
            // Checked for every token, separately from the switch, so a later "px" token overrides
            // an earlier one; for example "16px" gives fontSize "16". The prefix must parse as a
            // number, or Float.valueOf below throws NumberFormatException.
            if (string.endsWith("px")) {
                fontSize = string.substring(0, string.length() - 2);
                FastLogUtils.d(TAG, "string =" + string + " size =" + fontSize);
            }
        }
        int style;
        if (fontWeight.equals("bold")) {
            isBold = true;
            style = setBoldTypeFaceStyle(fontStyle);
        } else {
            style = setTypefaceStyle(fontStyle);
        }
        Typeface typeface = setFontFamily(fontFamily);
        // The parsed size is in web pixels and is scaled to device pixels for the Paint.
        float size = WXViewUtils.getRealPxByWidth(fastSdkInst, Float.valueOf(fontSize));
        // Bold without italic comes back as NORMAL, so BOLD is applied here; "bold 16px serif"
        // becomes SERIF in bold at 16 web px.
        if (isBold && style == Typeface.NORMAL) {
            typeface = Typeface.create(typeface, Typeface.BOLD);
        } else {
            typeface = Typeface.create(typeface, style);
        }
        mPaint.setTypeface(typeface);
        mPaint.setTextSize(size);
    }

    /**
     * 设置粗体风格
     *
     * @param fontStyle fontStyle
     * @return int
     */
    private int setBoldTypeFaceStyle(String fontStyle) {
        int style;
        switch (fontStyle) {
            case "italic":
            case "oblique":
                style = Typeface.BOLD_ITALIC;
                break;
            default:
                // NORMAL tells parseFont that the font is plain bold, and parseFont replaces it
                // with BOLD.
                style = Typeface.NORMAL;
                break;
        }
        return style;
    }

    /**
     * setFontFamily
     *
     * @param fontStyle fontStyle
     * @return Typeface
     */
    private Typeface setFontFamily(String fontStyle) {
        Typeface typeface;
        switch (fontStyle) {
            case "sans-serif":
                typeface = Typeface.SANS_SERIF;
                break;
            case "serif":
                typeface = Typeface.SERIF;
                break;
            case "monospace":
                typeface = Typeface.MONOSPACE;
                break;
            default:
                // parseFont only passes the three known families or its "sans-serif" default, so
                // this branch is a fallback.
                typeface = Typeface.SANS_SERIF;
                break;
        }
        return typeface;
    }

    /**
     * setTypefaceStyle
     *
     * @param fontStyle fontStyle
     * @return int
     */
    private int setTypefaceStyle(String fontStyle) {
        int typeface;
        switch (fontStyle) {
            case "italic":
            case "oblique":
                typeface = Typeface.ITALIC;
                break;
            default:
                typeface = Typeface.NORMAL;
                break;
        }
        return typeface;
    }

    /**
     * method for get width
     *
     * @return float
     */
    public float getWidth() {
        // Returns the width in web pixels, as set in the constructor.
        return width;
    }
}
