/*
 * Small UI helpers: a dp-to-pixel conversion based on horizontal dpi and a column layout width
 * taken from a lazily cached HwColumnSystem.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class SearchUiUtils {
    private static final String TAG = "Utils";
    private static HwColumnSystem columnSystem;

    /**
     * Scales by horizontal dpi over 160 and rounds. For example, xdpi 320 and dp = 10 give 20.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(((context.getResources().getDisplayMetrics().xdpi) / 160.0f) * dp);
    }

    public static void logEvent(String uri, String tableName, int serviceType) {
    }

    public static void reportEvent(String str, String str2, int i, String str3, Activity activity) {
    }

    /**
     * The first call builds the column system from the application context and caches it in the
     * static field; later calls reuse that instance.
     */
    public static int getColumnWidth() {
        if (columnSystem == null) {
            columnSystem = new HwColumnSystem(AppContextHolder.getInstance().getContext(), 0);
        }
        return ScreenUiHelper.getColumnLayoutWidth(columnSystem, 0);
    }
}
