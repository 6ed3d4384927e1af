package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;

/**
 * Gate checked before opening an Activity. checkAndOpen reports whether the uri may be opened, and
 * show reports confirm or cancel through its callback.
 */
public interface ActivityGate {
    /**
     * ActivityGate初始化
     *
     * @param app 应用实例
     * @return true 初始化成功，false 初始化异常
     */
    boolean init(Application app);

    /**
     * 是否运行Activity
     *
     * @param from 要打开Activity的源Activity
     * @param uri  要打开的Activity名字
     * @param on   回调
     * @return true 可以打开，false 不可打开
     */
    boolean checkAndOpen(Activity from, String uri, final Done on);

    /**
     * 展示弹框
     *
     * @param activity 源Activity
     * @param on       回调
     */
    void show(Activity activity, final GateCallback on);

    /**
     * 回调
     */
    interface Done {
        void run();
    }

    /**
     * 回调
     */
    interface GateCallback {
        void onConfirm();

        void onCancel();
    }
}
