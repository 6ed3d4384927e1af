// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
package org.cocos2dx.lib;

import android.graphics.Paint;
import android.graphics.Typeface;

public class CanvasRenderingContext2DImpl {
    private CanvasRenderingContext2DImpl() {
    }

    /** Line height of text in the given font, measured with Android's text metrics. */
    public static float getTextLineHeight(String textStyleLevel, String text, float fontSize, String fontName,
            String style) {
        int typefaceStyle = Typeface.NORMAL;
        boolean bold = "bold".equalsIgnoreCase(textStyleLevel) || (style != null && style.contains("bold"));
        boolean italic = style != null && style.contains("italic");
        if (bold && italic) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(fontName, typefaceStyle));
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
