/*
 * Picks a platform theme: a nonzero themeId is returned as is. Otherwise the API level chooses
 * Theme below 11, Holo for 11–13, DeviceDefault for 14–23, and DeviceDefault light with a dark
 * action bar from 24, so level 21 gives DeviceDefault.
 */
package com.huawei.fastapp;

/**
 * ThemeUtils
 */
public class ThemeUtils {
    public static int resolveTheme(int themeId, int apiLevel) {
        return selectThemeByApi(themeId, apiLevel,
                android.R.style.Theme,
                android.R.style.Theme_Holo,
                android.R.style.Theme_DeviceDefault,
                android.R.style.Theme_DeviceDefault_Light_DarkActionBar);

    }

    private static int selectThemeByApi(int themeId, int apiLevel,
                                        int legacyTheme, int holoTheme, int deviceDefault, int deviceDefaultLight) {
        if (themeId != 0) {
            return themeId;
        }
        if (apiLevel < 11) {
            return legacyTheme;
        } else if (apiLevel < 14) {
            return holoTheme;
        } else if (apiLevel < 24) {
            return deviceDefault;
        } else {
            return deviceDefaultLight;
        }
    }

}
