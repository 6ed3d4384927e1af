package com.huawei.fastapp.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Look of the pickers' dialogs.
 */
public final class DialogUtils {
    private static final double DARK_LUMINANCE = 0.5;

    private DialogUtils() {
    }

    /**
     * A colour is dark when its luminance is below one half; null is not dark.
     */
    public static boolean isDarkColor(Integer color) {
        if (color == null) {
            return false;
        }
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < DARK_LUMINANCE;
    }

    /**
     * Shows the dialog at the bottom of the screen, full width.
     */
    public static void styleDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void adjustDialog(Dialog dialog) {
        styleDialog(dialog);
    }
}
