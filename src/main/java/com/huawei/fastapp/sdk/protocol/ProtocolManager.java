package com.huawei.fastapp.sdk.protocol;

import android.content.Context;

import com.huawei.fastapp.sdk.ProtocolListener;

/**
 * 用于和应用交互的用户协议对话框处理
 *
 */
public class ProtocolManager {
    private static final String TAG = "UserProtocol";
    /**
     * One process-wide listener. Each setListener call replaces the previous one, and passing null
     * turns off both show calls.
     */
    private static ProtocolListener listener;

    /**
     * 设置用户协议对话框实现类的监听
     *
     * @param mListener
     */
    public static void setListener(ProtocolListener mListener) {
        listener = mListener;
    }

    /**
     * 获取用户协议对话框实现实例类对象
     *
     * @return
     */
    public static ProtocolListener getListener() {
        return listener;
    }


    /**
     * 展示协议对话框
     *
     * @param context  展示用户协议的context
     * @param appName  应用名称
     * @param country  国家
     * @param topMargin 距顶边的距离
     * @param packageName 快应用应用包名
     */
    public static void showProtocolDialog(Context context, String appName, String country, int topMargin,
        String packageName) {
        // With no listener set, this and showProtocol do nothing and report nothing, so
        // setListener must be called first.
        if (listener != null) {
            listener.showProtocolDialog(context, appName, country, topMargin, packageName);
        }
    }

    /**
     * 直接跳转到协议
     *
     * @param context 起跳的context
     * @param country 国家
     */
    public static void showProtocol(Context context, String country) {
        if (listener != null) {
            listener.showProtocol(context, country);
        }
    }
}
