// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.app.LocaleHelperEx, with only the members this project calls.
// AUTOGEN
package com.huawei.android.app;

import java.util.Locale;

public class LocaleHelperEx {
    public static String getDisplayCountry(Locale a0, Locale a1) {
        return null;
    }
}
