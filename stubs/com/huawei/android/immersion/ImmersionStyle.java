// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.immersion.ImmersionStyle, with only the members this project calls.
// AUTOGEN
package com.huawei.android.immersion;

public class ImmersionStyle {
    public static int getSuggestionForgroundColorStyle(int a0) {
        return 0;
    }
}
