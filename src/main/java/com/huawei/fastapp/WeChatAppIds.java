/*
 * Five public WeChat app id constants; FastApplication.initPlatform passes a literal equal to
 * WECHAT_APP_ID_5 instead of referencing it.
 */
package com.huawei.fastapp;

public class WeChatAppIds {
    public static final String WECHAT_APP_ID_1 = "YOUR_WECHAT_APP_ID_1";
    public static final String WECHAT_APP_ID_2 = "YOUR_WECHAT_APP_ID_2";
    public static final String WECHAT_APP_ID_3 = "YOUR_WECHAT_APP_ID_3";
    public static final String WECHAT_APP_ID_4 = "YOUR_WECHAT_APP_ID_4";
    public static final String WECHAT_APP_ID_5 = "YOUR_WECHAT_APP_ID_5";
}
