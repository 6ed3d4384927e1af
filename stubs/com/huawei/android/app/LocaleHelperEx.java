// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: app.LocaleHelperEx: a country's name in a locale, as java.util.Locale gives it.
package com.huawei.android.app;

import java.util.Locale;

public class LocaleHelperEx {
    public static String getDisplayCountry(Locale country, Locale in) {
        if (country == null) {
            return "";
        }
        return country.getDisplayCountry(in == null ? Locale.getDefault() : in);
    }
}
