package com.huawei.skinner.callback;

import java.util.Map;

/**
 * ThemeMapListener
 *
 */
public interface ThemeMapListener {
    /**
     * on theme name map.
     * Receives the theme name map.
     * @param themeNameMap map of theme names
     */
    void onThemeNameMap(Map<String, String> themeNameMap);
}
