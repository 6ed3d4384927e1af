/*
 * Sorts picture colors into two achromatic groups and seven hue families. ColorUtils.getColorType
 * returns only the hue families.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

/**
 * 图片中的颜色分类.
 */
public enum ColorType {
    /**
     * 无彩色，灰.
     */
    GRAY(2),

    /**
     * 无彩色，白.
     */
    WHITE(3),

    /**
     * 有彩色，红色.
     */
    RED(4),

    /**
     * 有彩色，橙色.
     */
    ORANGE(5),

    /**
     * 有彩色，黄色.
     */
    YELLOW(6),

    /**
     * 有彩色，绿色.
     */
    GREEN(7),

    /**
     * 有彩色，青蓝.
     */
    CYAN(8),

    /**
     * 有彩色，蓝色.
     */
    BLUE(9),

    /**
     * 有彩色，紫色.
     */
    PURPLE(10);

    /**
     * Fixed code for each constant, from 2 for GRAY up to 10 for PURPLE, separate from the
     * ordinal.
     */
    int index;

    ColorType(int ind) {
        index = ind;
    }
}
