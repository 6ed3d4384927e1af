package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    /**
     * View.LAYOUT_DIRECTION_LTR (0) or View.LAYOUT_DIRECTION_RTL (1) of the locale's script.
     */
    public static int getLayoutDirection(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }

}
