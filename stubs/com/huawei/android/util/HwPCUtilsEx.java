// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.util.HwPCUtilsEx, with only the members this project calls.
// AUTOGEN
package com.huawei.android.util;

public class HwPCUtilsEx {
    public static boolean isPcCastMode() {
        return false;
    }
}
