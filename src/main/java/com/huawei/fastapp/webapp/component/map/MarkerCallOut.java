/*
 * Holds the style and text of a marker's callout bubble, kept as raw strings: colors, border, font
 * size, padding, alignment and display mode. Two fields can carry the background color, and
 * getBackgroundColor settles which one wins. The rest are plain getters and setters.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * marker CallOut
 *
 */
public class MarkerCallOut {
    /**
     * backgroundColor and bgColor are two ways to give the same setting; bgColor takes precedence
     * when both are set.
     */
    private String backgroundColor;
    private String bgColor;

    private String borderColor;
    private String borderRadius;
    private String borderWidth;
    private String color; // text color
    private String content;
    private String display;
    private String fontSize;
    /**
     * A callout with no alignment set reads back as "left", not null.
     */
    private String textAlign = "left"; //default left
    /**
     * Unless setConvertHtml(true) is called, getConvertHtml returns false.
     */
    private boolean convertHtml = false;
    private String padding;

    /**
     * Only null is checked, so an empty bgColor still overrides backgroundColor. When bgColor is
     * null, backgroundColor is returned, even if it is null too.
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

    public boolean getConvertHtml() {
        return convertHtml;
    }

    public String getDisplay() {
        return display;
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

    public void setConvertHtml(boolean convertHtml) {
        this.convertHtml = convertHtml;
    }

    public void setDisplay(String display) {
        this.display = display;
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
