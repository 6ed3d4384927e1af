// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: util.HwNotchSizeUtil: no notch.
package com.huawei.android.util;

public class HwNotchSizeUtil {
    public static boolean hasNotchInScreen() {
        return false;
    }

    public static int[] getNotchSize() {
        return new int[] {0, 0};
    }
}
