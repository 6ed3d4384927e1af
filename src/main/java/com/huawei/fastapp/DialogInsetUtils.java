package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * Insets of the alert dialog's background: the space between the window edge and the drawn dialog.
 */
public class DialogInsetUtils {
    private static final String DIMEN_PREFIX = "mtrl_alert_dialog_background_inset_";

    /**
     * The dialog background insets (left, top, right, bottom) of the material alert dialog dimensions
     * the app holds; a side without a dimension has no inset.
     */
    public static Rect getDialogBackgroundInsets(Context context, int defaultStyleAttr, int defaultStyleRes) {
        Rect insets = new Rect();
        if (context == null) {
            return insets;
        }
        int start = readDimension(context, "start");
        int end = readDimension(context, "end");
        boolean isRtl = context.getResources().getConfiguration().getLayoutDirection()
                == android.view.View.LAYOUT_DIRECTION_RTL;
        insets.left = isRtl ? end : start;
        insets.right = isRtl ? start : end;
        insets.top = readDimension(context, "top");
        insets.bottom = readDimension(context, "bottom");
        return insets;
    }

    private static int readDimension(Context context, String side) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(DIMEN_PREFIX + side, "dimen", context.getPackageName());
        if (id == 0) {
            return 0;
        }
        try {
            return resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * The drawable inset by the given insets (the drawable itself when there is none).
     */
    public static Drawable insetDrawable(Drawable drawable, Rect insets) {
        if (drawable == null || insets == null) {
            return drawable;
        }
        return new InsetDrawable(drawable, insets.left, insets.top, insets.right, insets.bottom);
    }
}
