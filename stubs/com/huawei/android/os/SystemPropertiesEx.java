// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.os.SystemPropertiesEx, with only the members this project calls.
// AUTOGEN
package com.huawei.android.os;

public class SystemPropertiesEx {
    public static String get(String a0, String a1) {
        return null;
    }
}
