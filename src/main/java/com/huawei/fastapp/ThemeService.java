package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

public interface ThemeService {
    ThemeConfig getConfig();

    int getCurrentAccentColor();

    Drawable getSkinDrawable();

    int getUpdatedAccentColor();

    void setConfig(ThemeConfig arg0);

}
