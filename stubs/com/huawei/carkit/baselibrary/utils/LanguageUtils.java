// Stand-in for com.huawei.carkit.baselibrary.utils.LanguageUtils of the phone maker's car kit (carkit), which no registry serves: the
// device language as a language tag (for example "zh-CN").
package com.huawei.carkit.baselibrary.utils;

import java.util.Locale;

public final class LanguageUtils {
    private LanguageUtils() {
    }

    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
