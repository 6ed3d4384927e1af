/*
 * Prepares an agreement activity's window by removing the title bar and, from KitKat on, making
 * the status bar translucent.
 */
package com.huawei.appgallery.agreementimpl.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 协议activity工具类
 */
public abstract class AgreementActivityUtil {

    /**
     * 去掉标题栏，如果手机sdk版本不低于 4.4，则沉浸式展示
     *
     * @param activity 协议界面对应的acitivity
     */
    public static void requestNoTitle(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        // requestWindowFeature must run before the activity sets its content view, or Android
        // throws, so call this early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
