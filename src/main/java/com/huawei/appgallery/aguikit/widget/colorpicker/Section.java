/*
 * Wraps one quantized image color with its pixel count. The color is converted to HSV eagerly and
 * to LCh lazily, so hue, saturation, brightness and chroma can be read as small integers. The
 * constructor fixes colorType: GRAY when LCh chroma is below 7, otherwise a type derived from the
 * HSV hue through ColorUtils.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

import com.huawei.appgallery.aguikit.widget.colorpicker.space.HsvColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LchColor;

/**
 * 色彩块
 */
public class Section {
    private static final int GRAY_COLOR_THRESHOLD = 7;

    private static final int INDEX_FOUR = 4;

    private static final int INDEX_SEVEN = 7;

    private static final int PERCENT_FACTOR = 100;

    /**
     * section index
     */
    int idx;

    /**
     * 所有处于该色彩块的图像颜色点数量
     */
    int num;

    /**
     * 当前Section的色彩
     */
    public int color;

    public ColorType colorType;

    private HsvColor hsvColor;

    private LchColor lchColor;

    /**
     * 色彩块，默认构造函数
     *
     * @param idx 色彩索引
     * @param num 色彩块内数量
     * @param color 色彩块颜色
     */
    public Section(int idx, int num, int color) {
        // Folds indexes of 4 and above into 4..10 with a period of 7; for example, 12 becomes (8 %
        // 7) + 4 = 5. Because Java's % keeps the sign, indexes 0..3 come out unchanged.
        this.idx = (short) ((idx - INDEX_FOUR) % INDEX_SEVEN + INDEX_FOUR);
        this.num = num;
        this.color = color;
        this.hsvColor = new HsvColor(color);
        this.colorType =
                isGray() ? ColorType.GRAY : ColorUtils.getColorType((short) hsvColor.getHue());
    }

    /**
     * 色彩块，复制构造函数
     *
     * @param section 原始section
     */
    public Section(Section section) {
        this.idx = section.idx;
        this.num = section.num;
        this.color = section.color;
        // Shares the same HsvColor and LchColor objects with the source instead of building new
        // ones.
        this.hsvColor = section.hsvColor;
        this.lchColor = section.lchColor;
        this.colorType = section.colorType;
    }

    short getB() {
        // Scales HSV value by 100 and truncates, so 0.456 gives 45; getS does the same for
        // saturation.
        return (short) (hsvColor.getValue() * PERCENT_FACTOR);
    }

    public short getH() {
        return (short) hsvColor.getHue();
    }

    public LchColor getLch() {
        if (lchColor == null) {
            lchColor = new LchColor(color);
        }
        return lchColor;
    }

    short getS() {
        return (short) (hsvColor.getSaturation() * PERCENT_FACTOR);
    }

    /**
     * 按照Lch颜色空间的饱和度指标来判断当前Section是否是灰色
     * 在Lch颜色空间里，接近0的饱和度一定是所有灰阶色
     *
     * @return 返回当前Section是否是灰色
     */
    public Boolean isGray() {
        // The constructor calls this before setting colorType, so lchColor is already filled after
        // construction and getLch reuses it.
        if (lchColor == null) {
            lchColor = new LchColor(color);
        }
        return lchColor.getChroma() < GRAY_COLOR_THRESHOLD;
    }
}
