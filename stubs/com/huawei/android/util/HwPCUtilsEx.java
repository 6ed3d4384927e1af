// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: util.HwPCUtilsEx: never in PC cast mode.
package com.huawei.android.util;

public class HwPCUtilsEx {
    public static boolean isPcCastMode() {
        return false;
    }
}
