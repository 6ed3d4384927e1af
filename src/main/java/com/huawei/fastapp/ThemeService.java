package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

public interface ThemeService {
    default ThemeConfig getConfig() {
        return null;
    }

    default int getCurrentAccentColor() {
        return 0;
    }

    ThemeConfig getCurrentConfig();

    default Drawable getSkinDrawable() {
        return null;
    }

    default int getUpdatedAccentColor() {
        return 0;
    }

    default void setConfig(ThemeConfig arg0) {
    }

    Object setCurrentConfig(ThemeConfig arg0);

}
