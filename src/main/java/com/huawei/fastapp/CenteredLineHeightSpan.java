/*
 * Forces each line it spans to a given height while keeping the glyphs vertically centered, by
 * spreading the extra space evenly over the font metrics above and below the text.
 */
package com.huawei.fastapp;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 设置{@link android.text.Spannable}的line-height属性,并对齐
 *
 */

public class CenteredLineHeightSpan implements LineHeightSpan {
    /**
     * Target line height in the same pixel units as the font metrics; a value smaller than the
     * text makes the gap negative and shrinks the line.
     */
    private final int height;

    /**
     * 构造指定行高的{@link CenteredLineHeightSpan}
     *
     * @param height 行高
     */
    public CenteredLineHeightSpan(int height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end,
        int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int textHeight = fm.descent + (-fm.ascent);
        // Example: height 60, ascent -30 and descent 10 give textHeight 40 and lineGap 10, so
        // ascent becomes -40 and descent 20, spanning 60. Integer division drops an odd pixel, so
        // height 61 also yields 60.
        int lineGap = (height - textHeight) / 2;
        // 将多出的行高平分到文字上下两侧，使文字在行内垂直居中
        // ascent为负值，需从ascent中减去偏移量
        fm.top -= lineGap;
        fm.ascent -= lineGap;
        fm.descent += lineGap;
        fm.bottom += lineGap;
    }

}
