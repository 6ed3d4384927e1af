package com.huawei.fastapp;

/**
 * RouteTypes
 */
public class RouteTypes {
    /** 页面路由跳转路由:reLaunch的跳转类型 */
    public static final String RE_LAUNCH = "reLaunch";

    /** 页面路由跳转路由:switchTab的跳转类型 */
    public static final String SWITCH_TAB = "switchTab";

    /** 页面路由跳转路由:redirectTo的跳转类型 */
    public static final String REDIRECT_TO = "redirectTo";

    /** 页面路由跳转路由:navigateTo的跳转类型 */
    public static final String NAVIGATE_TO = "navigateTo";

    /** 页面路由跳转路由:navigateBack的跳转类型 */
    public static final String NAVIGATE_BACK = "navigateBack";

    /** 页面路由跳转路由:launchMain的跳转类型 */
    public static final String LAUNCH_MAIN = "launchMain";
}
