package com.huawei.fastapp.api.module.geolocation.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.bridge.JSCallback;

/**
 * LocationPicker
 *
 */
public interface LocationPicker {

    /**
     * handleIntent
     *
     * @param activity Activity
     * @param intent   Intent
     */
    void handleIntent(Activity activity, Intent intent);

    /**
     * createView
     *
     * @param activity Activity
     * @param intent   Intent
     * @return View
     */
    View createView(Activity activity, Intent intent);

    /**
     * 选中地点之后执行
     *
     * @param location 位置信息
     */
    void onLocationSelected(LocationBean location);

    /**
     * onPause
     */
    void onPause();

    /**
     * setCallback
     *
     * @param cb 定位之后的回调
     */
    void setCallback(JSCallback cb);

    /**
     * onFinish
     */
    void onFinish();

    /**
     * release
     */
    void release();
}
