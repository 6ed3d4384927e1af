/*
 * Holds display settings for a picker column. The defaults are looping on, highlighting off, an
 * item height of 220, and zero for padding, line width, text size and selected text colour. Only
 * the line colour comes from resources.
 */
package com.huawei.fastapp.picker.multi;

import android.content.Context;

import com.huawei.webapp.R;

/**
 * 选择器样式配置.
 */
public class PickerStyle {
    private static final int DEFAULT_ITEM_HEIGHT = 220;
    private boolean loopEnabled = true;
    private boolean highlightEnabled = false;
    private int itemHeight = DEFAULT_ITEM_HEIGHT;
    private int padding = 0;
    private int lineWidth = 0;
    private int textSize = 0;
    private int selectedTextColor = 0;
    private Context context;

    public PickerStyle(Context context) {
        this.context = context;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Looked up through the stored context on every call rather than cached, so it follows the
     * current resources.
     */
    public int getLineColor() {
        return context.getResources().getColor(R.color.picker_line_color);
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getPadding() {
        return padding;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Returns a constant 0.0 whatever else has been set.
     */
    public float getDimFactor() {
        return 0.0f;
    }
}
