/*
 * Used as the fallback config. It returns 0 for theme and button text colour and null for the
 * special-text map, and inherits the base default of 0 for the button background.
 */
package com.huawei.appgallery.ui.dialog.impl;

import com.huawei.appgallery.ui.dialog.api.IDialogConfig;

import java.util.Map;

/**
 * DefaultDialogConfig
 *
 */
public class DefaultDialogConfig extends IDialogConfig {

    @Override
    public Map<Integer, Integer> getBtnSpecialTextMap() {
        return null;
    }

    @Override
    public int getBtnTextColorResId() {
        return 0;
    }

    @Override
    public int getThemeId(){
        return 0;
    }

}
