package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

public interface ThemeService {
    ThemeConfig getConfig();

    int getCurrentAccentColor();

    /**
     * The config in use: the same as getConfig.
     */
    default ThemeConfig getCurrentConfig() {
        return getConfig();
    }

    Drawable getSkinDrawable();

    int getUpdatedAccentColor();

    void setConfig(ThemeConfig config);

    /**
     * Sets the config in use, as setConfig does; returns the config set.
     */
    default Object setCurrentConfig(ThemeConfig config) {
        setConfig(config);
        return config;
    }

}
