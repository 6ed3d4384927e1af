package com.huawei.fastapp.sdk;

import android.content.Context;

/**
 * 劳动者协议接口
 *
 */
public interface ProtocolListener {

    /**
     * 接受协议
     */
    void onAccept();

    /**
     * 拒绝协议
     */
    void onReject();

    /**
     * 展示协议对话框
     *
     * @param context  展示dialog的context
     * @param appName  应用名称
     * @param country  国家
     * @param topMargin 距顶边的距离
     * @param packageName 快应用应用包名
     */
    void showProtocolDialog(Context context, String appName, String country, int topMargin, String packageName);

    /**
     * 直接跳转到协议
     *
     * @param context 起跳的context
     * @param country 国家
     */
    void showProtocol(Context context, String country);
}
