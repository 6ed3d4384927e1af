/*
 * Reads layout widths from the HwColumnSystem grid for the current window. Each helper builds a
 * fresh grid object, refreshes it with updateConfigation, and then reads the gutter, column width,
 * margin or suggested width. Windows on the 4-column grid fall back to ScreenUiHelper padding and
 * screen width. Where a null check exists, a null context yields 4 columns or 0 pixels.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.Context;

import com.huawei.appgallery.aguikit.aguikit.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * 栅格化工具类
 */
public class HwColumnSystemUtils {
    /**
     * 栅格类型
     */
    public interface ColumnType {
        int DEFAULT_COLUMN = 4;
        int BREAKPOINT_8_COLUMN = 8;
        int BREAKPOINT_12_COLUMN = 12;
    }

    /**
     * 获取当前窗口的栅格列数
     *
     * @param context
     * @return 栅格列数
     */
    public static int getColumnCount(Context context) {
        // 4 is returned only when context is null; otherwise the resource value decides.
        int columnCount = ColumnType.DEFAULT_COLUMN;
        if (context == null) {
            return columnCount;
        }
        return context.getResources().getInteger(R.integer.appgallery_column_count);
    }

    /**
     * 按系统大小根据栅格计算属性，得到两侧留白
     *
     * @param context
     * @return int
     */
    public static int getContentTypeMargin(Context context) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, 0);
        // The grid must be refreshed against this context before its getters are read.
        columnSystem.updateConfigation(context);
        float margin = 0;
        int totalColumnCount = columnSystem.getTotalColumnCount();
        // The side margin spans one column plus one gutter on an 8-column grid, or two of each on
        // a 12-column grid, plus the outer margin. With gutter 12, column 60 and margin 24, that
        // gives 96 and 168 pixels. Any other column count uses the screen's start padding instead.
        if (totalColumnCount != 8) {
            if (totalColumnCount != 12) {
                return ScreenUiHelper.getScreenPaddingStart(context);
            }
            margin = (2 * (columnSystem.getGutter() + columnSystem.getSingleColumnWidth())) + columnSystem.getMargin();
        } else {
            margin = columnSystem.getGutter() + columnSystem.getSingleColumnWidth() + columnSystem.getMargin();
        }
        // The float sum is truncated, so 96.7 becomes 96.
        return (int) margin;
    }

    /**
     * 根据不同的栅格断点值，获取内容宽度
     *
     * @param context
     * @param columnCount
     * @return int
     */
    public static int getContentTypeWidth(Context context, int columnCount) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, 0);
        columnSystem.updateConfigation(context);
        // Above 4 columns the grid's suggested width is used. At 4 or fewer, the width is the
        // screen width minus start and end padding, for example 1080 - 48 - 48 = 984.
        if (columnSystem.getTotalColumnCount() > 4) {
            return columnSystem.getSuggestWidth();
        }
        int screenWidth = ScreenUiHelper.getScreenWidth(context);
        int leftMargin = ScreenUiHelper.getScreenPaddingStart(context);
        int rightMargin = ScreenUiHelper.getScreenPaddingEnd(context);
        return screenWidth - leftMargin - rightMargin;
    }

    /**
     * 获取当前窗口的栅格间栏宽
     *
     * @param context
     * @return 栅格间栏宽
     */
    public static float getGutterWidth(Context context) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.updateConfigation(context);
        return columnSystem.getGutter();
    }

    /**
     * 获取当前窗口的栅格列宽
     *
     * @param context
     * @return 栅格列宽
     */
    public static float getSingleColumnWidth(Context context) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.updateConfigation(context);
        return columnSystem.getSingleColumnWidth();
    }

    /**
     * 按类型获取建议宽度
     *
     * @param context
     * @param columnType
     * @return 建议宽度
     */
    public static int getSuggestWidth(Context context, int columnType) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, -1);
        // The column type is set before updateConfigation, and the width is read only after it.
        columnSystem.setColumnType(columnType);
        columnSystem.updateConfigation(context);
        return columnSystem.getSuggestWidth();
    }
}
