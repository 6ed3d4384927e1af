// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.fsm.HwFoldScreenManagerEx, with only the members this project calls.
// AUTOGEN
package com.huawei.android.fsm;

import com.huawei.appgallery.aguikit.device.HwFoldDisplayModeListener;

public class HwFoldScreenManagerEx {
    public static int getDisplayMode() {
        return 0;
    }

    public static boolean isFoldable() {
        return false;
    }

    public static void registerFoldDisplayMode(HwFoldDisplayModeListener a0) {
    }

    public static void unregisterFoldDisplayMode(HwFoldDisplayModeListener a0) {
    }
}
