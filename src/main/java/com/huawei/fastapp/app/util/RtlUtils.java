/*
 * Reports whether the context's resource configuration lays text out right to left. A null context
 * counts as left to right.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.view.View;

/**
 * Right-to-left layout check.
 */
public final class RtlUtils {
    private RtlUtils() {
    }

    public static boolean isRtl(Context context) {
        return context != null
            && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
