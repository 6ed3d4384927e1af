/*
 * Thin static wrappers that return screen width and height, status bar height, column widths and
 * dp-to-pixel conversions. Each result comes directly from ScreenUiHelper or DisplayUtil for the
 * given context.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import android.content.Context;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DisplayUtil;

public class UIInfoUtil {

    /**
     * 获取当前设备的屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Width comes from ScreenUiHelper, while getTotalWidth uses DisplayUtil's real screen
        // width.
        return ScreenUiHelper.getScreenWidth(context);
    }

    /**
     * 获取当前设备的屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return DisplayUtil.getScreenHeight(context);
    }

    /**
     * 获取当前设备的状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        return DisplayUtil.getStatusBarHeight(context);
    }

    /**
     * 获取toolbar的宽度
     */
    public static int getToolbarWidth(Context context) {
        // Without a column count this uses DisplayUtil's default column width; the overload below
        // computes the width for a given number of columns.
        return DisplayUtil.getDefaultColumnWidth(context);
    }

    /**
     * 根据列数算对应的列宽。
     */
    public static int getToolbarWidth(Context context, int columnNum) {
        return DisplayUtil.getColumnWidth(context, columnNum);
    }

    /**
     * 获取当前设备的屏幕总宽度
     */
    public static int getTotalWidth(Context context) {
        return DisplayUtil.getRealScreenWidth(context);
    }

    /*
      dp转像素
     */
    public static int dp2px(Context context, int dpValue) {
        return DisplayUtil.dpToPx(context, dpValue);
    }
}
