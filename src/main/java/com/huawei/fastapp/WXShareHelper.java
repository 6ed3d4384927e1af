/*
 * WeChat share channel. It supplies the WeChat package name, an intent that opens
 * WEIXINShareActivity, and a share target read from SharedValueStore. A single lazily created
 * instance is shared through getInstance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.service.share.WEIXINShareActivity;

public class WXShareHelper extends ShareChannel {
    private static final String WX_KEY_NAME = "wxKey";

    /**
     * wechat package name
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The tag name for the WXShareHandlerHelper class
     */
    private static final String TAG = "WXShareHandlerHelper";

    private static final String APP_ID_1 = "<WECHAT_APP_ID_1>";

    private static final String APP_ID_2 = "<WECHAT_APP_ID_2>";

    private static final String APP_ID_3 = "<WECHAT_APP_ID_3>";

    private static final String APP_ID_4 = "<WECHAT_APP_ID_4>";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object. Only the
     * first caller that still finds it null inside the lock creates it.
     */
    private static volatile WXShareHelper instance = null;

    /**
     * constructor
     */
    private WXShareHelper() {
    }

    /**
     * get instance
     */
    public static WXShareHelper getInstance() {
        if (instance == null) {
            synchronized (WXShareHelper.class) {
                if (instance == null) {
                    instance = new WXShareHelper();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getShareTarget(
            JSONObject extraParams, String packageName) {
        // Both parameters are ignored. The target is whatever SharedValueStore.getValue returns at
        // call time.
        String wx_key = com.huawei.fastapp.api.service.share.SharedValueStore.getValue();
        return wx_key;
    }

    @Override
    protected Intent createIntent(Context context) {
        // Explicit intent to WEIXINShareActivity inside this app.
        return new Intent(context, WEIXINShareActivity.class);
    }

    @Override
    protected String getPackageName() {
        return WECHAT_PACKAGE;
    }
}
