package com.huawei.fastapp.api.view.widget;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Set single vertical centered line style
 */
public class VerticalCenterSpan implements LineHeightSpan {

    private final int height;

    /**
     * Constructor instantiation
     *
     * @param height line height
     */
    public VerticalCenterSpan(int height) {
        this.height = height;
    }

    /**
     * Calculate the properties of this row
     *
     * @param text Text information corresponding to this line
     * @param start Start of text
     * @param end End of text
     * @param spanstartv Span start coordinates
     * @param v Total vertical width information of controls
     * @param fm Text parameters
     * @see LineHeightSpan#chooseHeight(CharSequence, int, int, int, int, Paint.FontMetricsInt)
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v,
        Paint.FontMetricsInt fm) {
        int originTotal = fm.descent - fm.ascent;
        int custom = height;
        // Half the difference between the requested height and the font's ascent-to-descent span
        // goes above and half below, which keeps the glyphs centred. For example, height 60 with
        // ascent -40 and descent 10 gives offset 5, so ascent becomes -45 and descent 15. A
        // smaller height gives a negative offset and the line shrinks.
        int offset = (custom - originTotal) / 2;
        fm.top -= offset;
        fm.ascent -= offset;
        fm.descent += offset;
        fm.bottom += offset;
    }
}
