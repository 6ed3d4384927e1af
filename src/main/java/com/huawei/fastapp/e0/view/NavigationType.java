/*
 * Holds the string names of the navigation actions, such as navigateTo, reLaunch and switchTab,
 * kept as constants to avoid typos.
 */
package com.huawei.fastapp.e0.view;

public class NavigationType {
    public static final String NAVIGATE_TO = "navigateTo";
    public static final String REDIRECT_TO = "redirectTo";
    public static final String RE_LAUNCH = "reLaunch";
    public static final String NAVIGATE_BACK = "navigateBack";
    public static final String SWITCH_TAB = "switchTab";
    public static final String LAUNCH_MAIN = "launchMain";
}
