// Stand-in for com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem of the phone maker's UI kit
// (uikit), which no registry serves: the responsive column grid, computed from the window width
// (4 columns below 600dp, 8 below 840dp, 12 above).
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    /**
     * Column types: the whole content area, a card, a dialog, a button.
     */
    public static final int TYPE_CONTENT = 0;

    public static final int TYPE_CARD = 1;

    public static final int TYPE_DIALOG = 2;

    public static final int TYPE_BUTTON = 3;

    private int columnType;

    private float density = 1f;

    private int windowWidth;

    private int totalColumnCount = 4;

    private int margin;

    private int gutter;

    private float singleColumnWidth;

    public HwColumnSystem(Context context) {
        this(context, TYPE_CONTENT);
    }

    public HwColumnSystem(Context context, int columnType) {
        this.columnType = columnType;
        updateConfigation(context);
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnType() {
        return columnType;
    }

    /**
     * Recomputes the grid from the context's current window width.
     */
    public void updateConfigation(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density <= 0 ? 1f : dm.density;
        windowWidth = dm.widthPixels;
        float widthDp = windowWidth / density;
        if (widthDp < 600) {
            totalColumnCount = 4;
            margin = dp(16);
            gutter = dp(16);
        } else if (widthDp < 840) {
            totalColumnCount = 8;
            margin = dp(24);
            gutter = dp(24);
        } else {
            totalColumnCount = 12;
            margin = dp(24);
            gutter = dp(24);
        }
        float content = windowWidth - 2f * margin - (totalColumnCount - 1) * (float) gutter;
        singleColumnWidth = Math.max(0f, content / totalColumnCount);
    }

    private int dp(int value) {
        return Math.round(value * density);
    }

    public int getTotalColumnCount() {
        return totalColumnCount;
    }

    public int getMargin() {
        return margin;
    }

    public int getGutter() {
        return gutter;
    }

    public float getSingleColumnWidth() {
        return singleColumnWidth;
    }

    /**
     * Width of count columns with the gutters between them (capped at the grid).
     */
    public float getColumnWidth(int count) {
        int n = Math.max(0, Math.min(count, totalColumnCount));
        if (n == 0) {
            return 0f;
        }
        return n * singleColumnWidth + (n - 1) * gutter;
    }

    private int suggestedColumns() {
        switch (columnType) {
            case TYPE_CARD:
                return totalColumnCount == 4 ? 4 : totalColumnCount == 8 ? 6 : 8;
            case TYPE_DIALOG:
                return totalColumnCount == 4 ? 4 : totalColumnCount == 8 ? 5 : 6;
            case TYPE_BUTTON:
                return totalColumnCount == 4 ? 2 : totalColumnCount == 8 ? 3 : 4;
            default:
                return totalColumnCount;
        }
    }

    /**
     * Suggested width of a view of the current column type.
     */
    public int getSuggestWidth() {
        return Math.round(getColumnWidth(suggestedColumns()));
    }

    /**
     * Smallest width a view of the current column type should take: one column of the 4-column grid.
     */
    public int getMinColumnWidth() {
        return Math.round(getColumnWidth(Math.max(1, totalColumnCount / 4)));
    }
}
