/*
 * Holds the style, text and anchor offsets of a marker's label, all kept as raw strings. Two
 * fields can carry the background color, and getBackgroundColor picks between them. Every other
 * member is a plain getter or setter.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * marker label
 *
 */
public class MarkerLabel {
    /**
     * The anchor offsets are kept as unparsed strings; this class does no conversion.
     */
    private String anchorX;
    private String anchorY;
    private String backgroundColor;
    /**
     * bgColor, when not null, takes precedence over backgroundColor in getBackgroundColor.
     */
    private String bgColor;

    private String borderColor;
    private String borderRadius;
    private String borderWidth;
    private String color; // text color
    private String content;

    private String fontSize;
    /**
     * A label with no alignment set reads back as "center", whereas MarkerCallOut defaults to
     * "left".
     */
    private String textAlign = "center"; //default center
    private String padding;

    public String getAnchorX() {
        return anchorX;
    }

    public String getAnchorY() {
        return anchorY;
    }

    /**
     * A non-null bgColor wins even when it is empty; otherwise backgroundColor is returned as is,
     * which may be null.
     */
    public String getBackgroundColor() {
        if (bgColor != null) {
            return bgColor;
        } else {
            return backgroundColor;
        }
    }

    /**
     * Returns bgColor alone, with no fallback to backgroundColor.
     */
    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getBorderRadius() {
        return borderRadius;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getPadding() {
        return padding;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setAnchorX(String anchorX) {
        this.anchorX = anchorX;
    }

    public void setAnchorY(String anchorY) {
        this.anchorY = anchorY;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRadius(String borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }
}
