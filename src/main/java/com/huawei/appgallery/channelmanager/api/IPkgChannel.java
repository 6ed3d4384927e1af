package com.huawei.appgallery.channelmanager.api;

/**
 * Stores the sub-channel ID per package name. Saving again for the same package is left to the
 * implementation.
 */
public interface IPkgChannel {

    /**
     * 根据包名保存子渠道来源ID
     * @param pkgName 包名
     * @param channelId 渠道id
     */
    void savePkgChannelId(String pkgName, String channelId);

    /**
     * 根据包名获取子渠道来源ID
     * @param pkgName 包名
     * @return 渠道id
     */
    String getPkgChannelId(String pkgName);

    /**
     * 根据包名删除子渠道来源ID
     * @param pkgName 包名
     */
    void deletePkgChannelId(String pkgName);
}
