/*
 * App types are distinct bit flags (1, 2, 4, 8) tested by AND-ing them with the app type, while
 * business types are map keys for per-business config.
 */
package com.huawei.appgallery.presetconfig.api;

public interface PresetConfigConstants {

    /**
     * 应用市场
     */
    public static final int APP_TYPE_MARKET = 1;

    /**
     * 应用，游戏二合一版本，支持游戏类型
     */
    public static final int APP_TYPE_GAME = 2;

    /**
     * AppTouch版本
     */
    public static final int APP_TYPE_APPTOUCH = 4;

    /**
     * AG Lite版本
     */
    public static final int APP_TYPE_AGLITE = 8;

    public static final String BUSINESS_TYPE_APPMARKET = "appmarket";

    public static final String BUSINESS_TYPE_GAMEBOX = "gamebox";
}
