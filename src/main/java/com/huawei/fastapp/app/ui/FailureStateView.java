/*
 * Declares the common contract for failure-state page views (no network, no location, no Wi-Fi,
 * empty). It covers access to their primary, secondary and empty views, child lookup by id, tag or
 * cast type, text setters by id, and one retry or click listener setter for each state kind.
 */
package com.huawei.fastapp.app.ui;

import android.view.View;

/**
 * NoNetWork、NoLocation、NoWifi等样式通用的View接口
 */
public interface FailureStateView {
    View getPrimaryView();

    View getSecondaryView();

    View getEmptyView();

    /**
     * 查找ViewById，主Layout内的子View
     */
    View getViewById(int viewId);

    /**
     * 根据id设置View的文本内容
     */
    void setTextById(int viewId, String text);

    /**
     * 设置无网模板中对应view的文本内容
     */
    View setTextAt(int resId, String text);

    /**
     * 根据Tag查找View
     */
    View findViewByTag(String tag);

    /**
     * 根据id寻找view并转换为指定类型
     */
    <T extends View> T findViewWithType(int id);

    /**
     * 设置无WIFI状态页面WIFI重连监听器
     */
    void setOnWifiRetryListener(NoWifiView.WifiRetryListener listener);

    /**
     * 设置无网络状态页面重连监听器
     */
    void setNetWorkNetWorkRetryListener(NoNetWorkView.RetryListener listener);

    /**
     * 设置无位置权限状态页面动作监听器
     */
    void setOnLocationRetryListener(NoLocationView.LocationRetryListener listener);

    /**
     * 设置空态页面动作监听器
     */
    void setOnEmptySetListener(EmptyView.EmptyClickListener listener);
}
