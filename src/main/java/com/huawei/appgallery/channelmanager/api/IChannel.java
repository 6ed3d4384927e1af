/*
 * Static entry points for the app-wide channel state. Each method forwards to the ChannelImpl
 * singleton, so every caller reads and writes the same third-party id and ChannelParams.
 * ChannelLifecycleManager relies on isGlobalChannelLife, setChannelParams and resetChannelParams
 * to follow foreground and background launches.
 */
package com.huawei.appgallery.channelmanager.api;

import com.huawei.appgallery.channelmanager.impl.ChannelImpl;

/**
 * 渠道信息服务
 */
public abstract class IChannel {

    /**
     * 获取第三方ID
     * @return 获取第三方ID
     */
    public static String getThirdId() {
        return ChannelImpl.getInstance().getThirdId();
    }

    /**
     * 获取渠道信息
     * @return 获取渠道信息
     */
    public static ChannelParams getChannelParams() {
        return ChannelImpl.getInstance().getChannelParams();
    }

    /**
     * 设置第三方ID
     * @param thirdId 第三方ID
     */
    public static void setThirdId(String thirdId) {
        ChannelImpl.getInstance().setThirdId(thirdId);
    }

    /**
     * 设置渠道信息
     * @param channelParams 渠道信息
     */
    public static void setChannelParams(ChannelParams channelParams) {
        ChannelImpl.getInstance().setChannelParams(channelParams);
    }

    /**
     * 重置渠道信息
     */
    public static void resetChannelParams() {
        ChannelImpl.getInstance().resetChannelParams();
    }

    /**
     * 是否处于全局渠道生命周期
     * @return 是否处于全局渠道生命周期
     */
    public static boolean isGlobalChannelLife() {
        return ChannelImpl.getInstance().isGlobalChannelLife();
    }
}
