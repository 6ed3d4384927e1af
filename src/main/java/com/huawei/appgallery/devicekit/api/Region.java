/*
 * Holds a country code with a flag telling where it came from or why the lookup failed; the
 * constructor normalizes the country, so getCountry never returns null.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 地区记录
 */
public class Region {

    /**
     * 成功
     */
    public final static int STORE_OK        = 4;
    /**
     * 地区来源类型
     */
    public final static int LOCALE_COUNTRY  = 3;
    public final static int LOCALE_REGION   = 2;
    public final static int SETTINGS_COUNTRY = 1;
    /**
     * 具体错误Error
     */
    public final static int NULL_INVOKER       = 5;
    public final static int EXCEPTION_INVOKER  = 7;
    public final static int NULL_RESULT        = 8;
    public final static int STORE_FAILURE      = 9;
    /**
     * The error codes span 5 to 9, with NO_NETWORK as 6; the source and success codes span 1 to 4.
     */
    public final static int NO_NETWORK      = 6;

    private final String  country;
    private final int     flag;

    public Region(final String country, final int flag) {
        this.country = toUpperCase(country);
        this.flag = flag;
    }

    @NonNull
    private static String toUpperCase(@Nullable final String string) {
        // Locale.US keeps the casing independent of the device locale; for example, "cn" becomes
        // "CN" and null becomes an empty string.
        return string != null ? string.toUpperCase(Locale.US) : "";
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    public int getFlag() {
        return flag;
    }
}
