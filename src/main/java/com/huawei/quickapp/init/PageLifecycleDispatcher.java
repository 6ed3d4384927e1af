/*
 * Static counterparts to each PageLifecycleListener method, each taking the listener as its first
 * argument. Every body is empty and the listener is never called, so these calls have no effect,
 * even when the listener or activity is null.
 */
package com.huawei.quickapp.init;

import android.app.Activity;

/**
 * 页面生命周期回调的默认空实现
 */
public final class PageLifecycleDispatcher {
    public static void onPageCreate(PageLifecycleListener listener, Activity activity, String packageName) {
    }

    public static void onPageStart(PageLifecycleListener listener, Activity activity, String packageName) {
    }

    public static void onPageResume(PageLifecycleListener listener, Activity activity, String packageName) {
    }

    public static void onPagePause(PageLifecycleListener listener, Activity activity, String packageName) {
    }

    public static void onPageStop(PageLifecycleListener listener, Activity activity, String packageName) {
    }

    public static void onPageDestroy(PageLifecycleListener listener, Activity activity, String packageName) {
    }

    public static void onPageRestart(PageLifecycleListener listener, Activity activity, String packageName) {
    }
}
