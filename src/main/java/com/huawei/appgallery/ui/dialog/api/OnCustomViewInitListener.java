package com.huawei.appgallery.ui.dialog.api;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 在Dialog添加自定义View的时候,可以先初始化自定义View
 *
 */

public interface OnCustomViewInitListener {

    /**
     * 在初始化View的时候执行初始化
     * @param customView 自定义View
     */
    void onInited(@NonNull View customView);
}
