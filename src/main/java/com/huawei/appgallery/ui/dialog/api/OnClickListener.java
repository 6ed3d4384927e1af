package com.huawei.appgallery.ui.dialog.api;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OnClickListener
 *
 */
public interface OnClickListener {

    /**
     * 回调点击事件
     * @param activity 当前Activity
     * @param dialog dialog
     * @param which Button的类型
     */
    void onClick(Activity activity, DialogInterface dialog, int which);
}
