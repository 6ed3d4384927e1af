package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.IntRange;

/**
 * Style settings of a picker
 */
public class PickerStyle {
    /**
     * 220 of 255, about 86% opaque.
     */
    private static final int DEFAULT_ALPHA = 220;
    /**
     * Kept for the life of the style so the line color can be resolved on each call.
     */
    private Context context;
    private boolean lineVisible = true;
    private boolean highlighted = false;
    private int alpha = DEFAULT_ALPHA;
    private int strokeWidth = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private int padding = 0;

    /**
     * Creates a picker style that reads resources from the given context
     */
    public PickerStyle(Context context) {
        this.context = context;
    }

    /**
     * @return the current scroll padding
     */
    public int getPadding() {
        return padding;
    }

    /**
     * @param padding: the padding to set
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * @return the scroll alpha
     */
    @IntRange(from = 0x1, to = 0xFF)
    public int getAlpha() {
        return alpha;
    }

    /**
     * @param alpha: the alpha to set
     */
    public void setAlpha(@IntRange(from = 0x1, to = 0xFF) int alpha) {
        // The range annotation is only checked by lint. Any int is stored unchanged.
        this.alpha = alpha;
    }

    /**
     * @return the scroll stroke Width
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * @param strokeWidth: the strokeWidth to set
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * @return the offset x
     */
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * @param offsetX: the offsetX to set
     */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * @return the offset y
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * @param offsetY: the offsetY to set
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * @return the line color
     */
    public int getLineColor() {
        // The color is read from resources on every call, so a non-null context is required.
        return context.getResources().getColor(com.huawei.fastapp.sdk.R.color.picker_line_color);
    }

    /**
     * @return the rotationAngle
     */
    public float getRotation() {
        // The rotation is always 0; there is no setter.
        return 0.0f;
    }

    /**
     * @return isHighlighted
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * @param highlighted: the isHighlighted to set
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * @return isVisible
     */
    public boolean isLineVisible() {
        return lineVisible;
    }

    /**
     * @param lineVisible: the lineVisible to set
     */
    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }
}
