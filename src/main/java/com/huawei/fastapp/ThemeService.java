package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

public interface ThemeService {
    ThemeConfig getConfig();

    int getCurrentAccentColor();

    ThemeConfig getCurrentConfig();

    Drawable getSkinDrawable();

    int getUpdatedAccentColor();

    void setConfig(ThemeConfig arg0);

    Object setCurrentConfig(ThemeConfig arg0);

}
