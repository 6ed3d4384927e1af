/*
 * Constant string keys that identify activities: app detail, permissions, market, web view,
 * full-screen video play and hifolder app detail.
 */
package com.huawei.fastapp;

public interface ActivityNames {
    String APP_DETAIL_ACTIVITY = "appdetail.activity";
    String PERMISSIONS_ACTIVITY = "permissions.activity";
    String MARKET_ACTIVITY = "market.activity";
    String WEBVIEW_ACTIVITY = "webview.activity";
    String FULL_SCREEN_VIDEO_ACTIVITY = "fullscreenvideoplay.activity";
    String HIFOLDER_APP_DETAIL_ACTIVITY = "hifolder.appdetail.activity";
}
