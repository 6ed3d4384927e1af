/*
 * Global dialog settings whose defaults mean "unset": 0 for the theme, button text colour and
 * button background resources, and null for the special-text map. Subclasses override only what
 * they change.
 */
package com.huawei.appgallery.ui.dialog.api;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import java.util.Map;

/**
 * 用以统一对AlertDialog 进行更改的配置管理，全局通用。
 *
 */
public abstract class IDialogConfig {

    /**
     * 获取Dialog的style
     * @return Dialog的style
     */
    @StyleRes
    public int getThemeId() {
        return 0;
    }

    /**
     * 获取Dialog的Button的文字颜色
     * @return Dialog的Button的文字颜色
     */
    @ColorRes
    public int getBtnTextColorResId() {
        return 0;
    }

    /**
     * 获取Dialog的Button的文字需要设置颜色的策略
     * @return Dialog的Button的文字需要设置颜色的策略
     */
    public Map<Integer, Integer> getBtnSpecialTextMap() {
        return null;
    }

    @DrawableRes
    public int getBtnBackgroundResource() {
        return 0;
    }
}
