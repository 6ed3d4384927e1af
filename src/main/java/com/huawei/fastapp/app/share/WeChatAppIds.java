/*
 * Holds three public WeChat app id string constants as compile-time values, with no logic.
 */
package com.huawei.fastapp.app.share;

/**
 * WeChat app ids
 */
public class WeChatAppIds {
    public static final String APP_ID_PRIMARY = "YOUR_WECHAT_APP_ID_PRIMARY";

    public static final String APP_ID_SECONDARY = "YOUR_WECHAT_APP_ID_SECONDARY";

    public static final String APP_ID_TERTIARY = "YOUR_WECHAT_APP_ID_TERTIARY";
}
