package com.huawei.fastapp;

import java.util.Locale;

public class LocaleUtils {
    public static Object getLayoutDirection(Locale arg0) {
        return null;
    }

}
