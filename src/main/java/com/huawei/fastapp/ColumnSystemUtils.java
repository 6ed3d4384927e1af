/*
 * Supplies layout measures and column-count checks for the HwColumnSystem grid. Two methods derive
 * pixel sizes from a dimension resource, and three helpers compare a column system's total column
 * count with fixed values.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class ColumnSystemUtils {

    public static final String TAG = "ColumnSystemUtils";

    public static final int COLUMN_COUNT_2 = 2;

    public static final int COLUMN_COUNT_4 = 4;

    public static final int COLUMN_COUNT_8 = 8;

    public static final int COLUMN_COUNT_12 = 12;

    public static int getContentWidth(@NonNull Context context) {
        // The 12dp amount is subtracted from the margin itself, so the result can be zero or
        // negative when the margin is no larger than that amount.
        return getContentMargin(context) - UiHelper.dpToPx(context, 12);
    }

    public static int getContentMargin(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.appgallery_column_system_content_margin);
    }

    public static boolean isEightColumns(HwColumnSystem hwColumnSystem) {
        // The comparison is exact, so any other count, such as 2 or 12, yields false here.
        return hwColumnSystem.getTotalColumnCount() == COLUMN_COUNT_8;
    }

    public static boolean isFourColumns(HwColumnSystem hwColumnSystem) {
        return hwColumnSystem.getTotalColumnCount() == COLUMN_COUNT_4;
    }

    public static boolean isTwelveColumns(HwColumnSystem hwColumnSystem) {
        return hwColumnSystem.getTotalColumnCount() == COLUMN_COUNT_12;
    }
}
