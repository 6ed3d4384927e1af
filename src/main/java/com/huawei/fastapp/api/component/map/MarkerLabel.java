/*
 * Plain holder for a marker label's settings, kept as unparsed strings so that whoever reads them
 * interprets the sizes, colours, offsets and padding. Every field is null until set except
 * textAlign, and each getter returns exactly what was last stored.
 */
package com.huawei.fastapp.api.component.map;

/**
 * 标记点标签
 */
public class MarkerLabel {
    /**
     * Offsets stay strings here; no unit or numeric check is made.
     */
    private String anchorX;
    private String anchorY;
    private String color;
    private String content;
    private String fontSize;
    /**
     * Defaults to "center"; setTextAlign(null) replaces this default with null.
     */
    private String textAlign = "center";
    private String backgroundColor;
    private String borderRadius;
    /**
     * Padding is one string covering all sides, not split per side.
     */
    private String padding;

    /**
     * 获取x轴偏移距离
     */
    public String getAnchorX() {
        return anchorX;
    }

    /**
     * 获取y轴偏移距离
     */
    public String getAnchorY() {
        return anchorY;
    }

    /**
     * 获取label矩形的背景颜色
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 获取label矩形的圆角半径
     */
    public String getBorderRadius() {
        return borderRadius;
    }

    /**
     * 获取label里面文字的颜色
     */
    public String getColor() {
        return color;
    }

    /**
     * 获取label内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取文字的大小
     */
    public String getFontSize() {
        return fontSize;
    }

    /**
     * 获取label四边的内边距
     */
    public String getPadding() {
        return padding;
    }

    /**
     * 获取文字显示位置
     */
    public String getTextAlign() {
        return textAlign;
    }

    /**
     * 设置x轴偏移距离
     *
     * @param anchorX anchorX
     */
    public void setAnchorX(String anchorX) {
        this.anchorX = anchorX;
    }

    /**
     * 设置y轴偏移距离
     *
     * @param anchorY anchorY
     */
    public void setAnchorY(String anchorY) {
        this.anchorY = anchorY;
    }

    /**
     * 设置label矩形的背景颜色
     *
     * @param backgroundColor backgroundColor
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * 设置label矩形的圆角半径
     *
     * @param borderRadius borderRadius
     */
    public void setBorderRadius(String borderRadius) {
        this.borderRadius = borderRadius;
    }

    /**
     * 设置label里面文字的颜色
     *
     * @param color color
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * 设置label内容
     *
     * @param content content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置文字的大小
     *
     * @param fontSize fontSize
     */
    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * 设置label四边的内边距
     *
     * @param padding padding
     */
    public void setPadding(String padding) {
        this.padding = padding;
    }

    /**
     * 设置文字显示位置
     *
     * @param textAlign textAlign
     */
    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }
}
