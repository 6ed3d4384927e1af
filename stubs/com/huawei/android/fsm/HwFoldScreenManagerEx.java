// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: fsm.HwFoldScreenManagerEx: not a foldable device (full display mode).
package com.huawei.android.fsm;

public class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_FULL = 1;

    public static boolean isFoldable() {
        return false;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_FULL;
    }

    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        return false;
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        return false;
    }

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }
}
