/*
 * Holds one process-wide snapshot of a card's layout and data strings. setInfo replaces the
 * snapshot with a new object, getInfo returns it or null, isEmpty checks for null, and reset
 * clears it.
 */
package com.huawei.fastapp.inspector.quickapp.debug;

import androidx.annotation.Keep;

/**
 * 快应用卡片信息
 */
@Keep
public class QuickCardInfo {
    private static QuickCardInfo Instance = null;
    /**
     * layout内容
     */
    public String layout;

    /**
     * 加载内容
     */
    public String data;

    public static void setInfo(String layout, String data) {
        Instance = new QuickCardInfo();
        Instance.layout = layout;
        Instance.data = data;
    }

    public static QuickCardInfo getInfo() {
        return Instance;
    }

    public static boolean isEmpty() {
        return (Instance == null);
    }

    public static void reset() {
        Instance = null;
    }

}
