package com.huawei.exportconfig;

import android.content.Context;

import com.huawei.fastapp.ScreenParamsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen config exporter, collecting the column system, the display safe insets
 * and the screen width of the device into a map.
 */
public class ScreenConfigExporter {
    private static final String LOG_TAG = "ExportConfig";

    public static final int FOUR_COLUMNS = 4;
    public static final int EIGHT_COLUMNS = 8;
    public static final int TWELVE_COLUMNS = 12;

    /**
     * Get export config map value.
     *
     * @param context the context of the application
     * @return the export config map, empty if the context is null
     */
    public static Map<String, Object> getScreenConfig(Context context) {
        // Created before the null check, so a null context yields an empty map and never null.
        Map<String, Object> exportConfigs = new HashMap<>(2);
        if (context == null) {
            return exportConfigs;
        }

        int columns = ScreenParamsUtils.getColumnCount(context);
        // Each flag is true only on an exact match. A count other than 4, 8 or 12 leaves all three
        // false, while columnCount still carries the raw value.
        boolean isFourColumns = (columns == FOUR_COLUMNS);
        boolean isEightColumns = (columns == EIGHT_COLUMNS);
        boolean isTwelveColumns = (columns == TWELVE_COLUMNS);
        Map<String, Object> params = new HashMap<>(4);
        params.put("isFourColumn", isFourColumns);
        params.put("isEightColumn", isEightColumns);
        params.put("isTwelveColumn", isTwelveColumns);
        params.put("columnCount", columns);

        exportConfigs.put("columnSystemParams", params);

        boolean isCurved = ScreenParamsUtils.isCurvedDisplay(context);
        int left = ScreenParamsUtils.getSafeInsetLeft(context);
        int right = ScreenParamsUtils.getSafeInsetRight(context);
        Map<String, Object> safeInsetParams = new HashMap<>(3);
        safeInsetParams.put("isCurvedDisplay", isCurved);
        safeInsetParams.put("left", left);
        safeInsetParams.put("right", right);
        exportConfigs.put("displaySafeInsets", safeInsetParams);

        // extra
        int screen_width = ScreenParamsUtils.getScreenWidth(context);
        Map<String, Object> extra = new HashMap<>(1);
        extra.put("screenWidth", screen_width);
        exportConfigs.put("extra", extra);

        // For a non-null context the map always holds exactly three entries: columnSystemParams,
        // displaySafeInsets and extra.
        return exportConfigs;
    }
}
