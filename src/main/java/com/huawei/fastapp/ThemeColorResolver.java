/*
 * Parses color strings to ARGB ints and, while enabled, swaps them for theme variants. On Android
 * above 9 in night mode, a color found in the dark map is replaced by its dark counterpart. On the
 * brand matched by isHonorDevice, the primary blue becomes the accent color at night or a darker
 * blue otherwise. The map and the three theme colors are filled once, lazily, on the first enabled
 * getColor call.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.SparseIntArray;

import com.huawei.fastapp.utils.ColorUtils;

/**
 * 颜色值解析器，用于给颜色值加上一些特定的逻辑
 *
 */
public class ThemeColorResolver {
    /**
     * Guards the one-time map fill in getColor.
     */
    private final Object lock = new Object();         // 初始化颜色映射表锁
    /**
     * Maps light-theme ARGB values to dark-theme ones; several light values share one dark value,
     * e.g. both #1A1A1A and 90 percent black map to 86 percent white.
     */
    private final SparseIntArray darkColorMap = new SparseIntArray();
    private int primaryColor;
    private int primaryDarkColor;
    private int accentColor;
    /**
     * When false, getColor returns the parsed color with no substitution and never fills the map.
     */
    private boolean enabled = true;                    // 颜色替换开关，默认开启

    /**
     * Called only under lock from getColor; keys are parsed ints, so an incoming color matches
     * only when it is exactly equal, alpha included.
     */
    private void initColorMap() {
        darkColorMap.put(ColorUtils.getColor("rgba(0,0,0,0.9)"), ColorUtils.getColor("rgba(255,255,255,0.86)"));
        darkColorMap.put(ColorUtils.getColor("#1A1A1A"), ColorUtils.getColor("rgba(255,255,255,0.86)"));
        darkColorMap.put(ColorUtils.getColor("rgba(0,0,0,0.6)"), ColorUtils.getColor("rgba(255,255,255,0.6)"));
        darkColorMap.put(ColorUtils.getColor("#666666"), ColorUtils.getColor("rgba(255,255,255,0.6)"));
        darkColorMap.put(ColorUtils.getColor("rgba(0,0,0,0.38)"), ColorUtils.getColor("rgba(255,255,255,0.4)"));
        darkColorMap.put(ColorUtils.getColor("#B3B3B3"), ColorUtils.getColor("rgba(255,255,255,0.4)"));
        darkColorMap.put(ColorUtils.getColor("rgba(0,0,0,0.4)"), ColorUtils.getColor("rgba(255,255,255,0.4)"));
        // 蓝
        darkColorMap.put(ColorUtils.getColor("#0A59F7"), ColorUtils.getColor("#5291FF"));
        darkColorMap.put(ColorUtils.getColor("#007DFF"), ColorUtils.getColor("#5291FF"));
        // 绿
        darkColorMap.put(ColorUtils.getColor("#64BB5C"), ColorUtils.getColor("#5BA854"));
        darkColorMap.put(ColorUtils.getColor("#41BA41"), ColorUtils.getColor("#5BA854"));
        // 红
        darkColorMap.put(ColorUtils.getColor("#E84026"), ColorUtils.getColor("#D94838"));
        darkColorMap.put(ColorUtils.getColor("#FA2A2D"), ColorUtils.getColor("#D94838"));
        // 橙
        darkColorMap.put(ColorUtils.getColor("#ED6F21"), ColorUtils.getColor("#DB6B42"));
        darkColorMap.put(ColorUtils.getColor("#FF7500"), ColorUtils.getColor("#DB6B42"));
        // 水色
        darkColorMap.put(ColorUtils.getColor("#00AAEE"), ColorUtils.getColor("#007AAC"));
        // 黄绿色
        darkColorMap.put(ColorUtils.getColor("#8CD600"), ColorUtils.getColor("#4E7800"));
        // 黄色
        darkColorMap.put(ColorUtils.getColor("#FFBF00"), ColorUtils.getColor("#8C6800"));
        // 主色
        primaryColor = ColorUtils.getColor("#0A59F7");
        primaryDarkColor = ColorUtils.getColor("#256FFF");
        // 强调色
        accentColor = ColorUtils.getColor("#3F97E9");
    }


    /**
     * 是否存在颜色映射表
     *
     * @return true 存在，false 不存在
     */
    private boolean hasColorMap() {
        // An empty map means initColorMap has not run yet.
        return darkColorMap.size() != 0;
    }

    /**
     * 是否是荣耀设备
     */
    private boolean isHonorDevice() {
        return "honor".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 根据 Android 版本是否高于 Android 9
     */
    private boolean isAboveAndroid9() {
        // API level 28 is Android 9, so this holds from API 29 on.
        return Build.VERSION.SDK_INT > 28;
    }


    /**
     * 根据 UI_MODE 是否是 Night Mode, 如果是则意味着当前设备设备是深色模式
     *
     */
    private boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only the explicit night flag counts; UI_MODE_NIGHT_UNDEFINED is treated as not night.
        return nightMode != Configuration.UI_MODE_NIGHT_NO && nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 获取颜色
     *
     * @param context      上下文
     * @param name         颜色字符串
     * @param defaultColor 颜色默认值
     * @return 颜色值
     */
    public int getColor(Context context, String name, int defaultColor) {
        // The parsed color, or the default that ColorUtils returns in its place, goes through the
        // same substitution below.
        int colorValue = ColorUtils.getColorOrDefault(name, defaultColor);
        // 开关关闭，直接返回原色
        if (!enabled) {
            return colorValue;
        }
        // 初始化颜色映射表
        if (!hasColorMap()) {
            // Double-checked so that only the first caller fills the map; the inner check stops a
            // thread that waited on the lock from adding the entries again.
            synchronized (lock) {
                if (!hasColorMap()) {
                    initColorMap();
                }
            }
        }
        // 高于 Android 9 时，根据当前模式是否为夜间模式，直接返回该颜色在映射表中所对应的深色模式下的替换色，如果没有对应颜色则返回原色
        if (isAboveAndroid9() && isNightMode(context)) {
            // The brand check runs before the map lookup, so at night the primary #0A59F7 yields
            // the accent #3F97E9 instead of its mapped #5291FF.
            if (isHonorDevice() && colorValue == primaryColor) {
                return accentColor;
            }
            // Colors without an entry come back unchanged, e.g. #123456 stays #123456.
            return darkColorMap.get(colorValue, colorValue);
        } else {
            if (isHonorDevice() && colorValue == primaryColor) {
                // Outside night mode, or on Android 9 and below, the only substitution is primary
                // to #256FFF on that brand.
                return primaryDarkColor;
            }
            return colorValue;
        }
    }

    /**
     * 获取颜色
     *
     * @param context      上下文
     * @param name         颜色字符串
     * @param defaultColor 颜色默认值字符串
     * @return 颜色值
     */
    public int getColorByName(Context context, String name, String defaultColor) {
        // The default string is parsed here before delegating, so the name and the default both go
        // through ColorUtils.
        return getColor(context, name, ColorUtils.getColor(defaultColor));
    }

    /**
     * 设置开关，开启或关闭替换
     *
     * @param enabled true 开启，false 关闭
     */
    public void setEnabled(boolean enabled) {
        // Takes effect from the next getColor call; a map already filled is kept.
        this.enabled = enabled;
    }
}
