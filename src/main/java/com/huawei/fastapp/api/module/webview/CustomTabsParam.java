package com.huawei.fastapp.api.module.webview;

/**
 * Param for load url by custom tabs.
 */
class CustomTabsParam {
    // url
    String url;
    // AppBar background color.
    String toolBarColor;
    // Navigation Bar color.
    String navigationBarColor;
    // Show page title in app bar.
    Boolean showTitle = true;
    // Add default share menu item in app bar.
    Boolean addDefaultShareMenuItem = false;
    // The color mode of browse.
    String colorScheme;
    // Whether the address bar is hidden after the page is scrolled down.
    Boolean enableUrlBarHiding;
    // Open web page ad filter.
    Boolean openAdFilter = true;
    // Block third-party tracking Cookies.
    Boolean blockTrackingCookies;
    // Whether to close the current CCT page when about:blank is jumped to.
    Boolean whenAboutBlankClose;
    // UA mode.
    Integer userAgentMode;
    // Whether to open the url in a new stack
    boolean newTask = false;
}
