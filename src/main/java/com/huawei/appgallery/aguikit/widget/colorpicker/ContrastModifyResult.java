/*
 * Value object returned by ColorClient.modifyContrast. It carries the chosen color, its Lab
 * lightness, its smallest contrast against the backgrounds and a state code. Only the state can
 * change after construction, and ColorClient sets it once a sweep candidate is chosen.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

/**
 * 对比度调整结果类
 * 主要结果：
 *     (1)调整后的配色中与目标色彩对比度值的最小值
 *     (2)调整后的配色色值
 *     (3)调整后的配色与原色彩的对比度是否大于用户给定的对比度下限值
 *     (4)最接近用户给定对比度下限的配色对比度值
 */
public class ContrastModifyResult {
    /**
     * State codes: 1 means the target was reached, 0 means it was not, and -1 means the input was
     * rejected.
     */
    public static final int CONTRAST_ACHIEVED = 1;

    public static final int CONTRAST_NOT_ACHIEVED = 0;

    public static final int FAIL = -1;

    private int mTargetColor;

    private int mState;

    private float mCurMinContrast;

    private float mCurLight;

    /**
     * 构造函数.
     * @param contrast 调整后的配色中与目标色彩对比度值的最小值
     * @param light 配色的LAB空间中的L值(比较用的配色的液位和目标液位可使用液位的区分度更明显的该值)
     * @param color 调整后的配色
     */
    public ContrastModifyResult(float contrast, float light, int color) {
        // This constructor does not set the state, so it stays 0, equal to CONTRAST_NOT_ACHIEVED,
        // until setState runs.
        mCurMinContrast = contrast;
        mCurLight = light;
        mTargetColor = color;
    }

    /**
     * 构造函数.
     * @param state 调整后的配色与原色彩的对比度是否大于用户给定的对比度下限值
     * @param contrast 最接近用户给定对比度下限的配色对比度值
     * @param light 配色的LAB空间中的L值(比较用的配色的液位和目标液位可使用液位的区分度更明显的该值)
     * @param color  调整后的配色
     */
    public ContrastModifyResult(int state, float contrast, float light, int color) {
        mState = state;
        mCurMinContrast = contrast;
        mCurLight = light;
        mTargetColor = color;
    }

    public float getCurLight() {
        return mCurLight;
    }

    public float getCurMinContrast() {
        return mCurMinContrast;
    }

    public int getState() {
        return mState;
    }

    public int getTargetColor() {
        return mTargetColor;
    }

    public void setState(int state) {
        mState = state;
    }
}
