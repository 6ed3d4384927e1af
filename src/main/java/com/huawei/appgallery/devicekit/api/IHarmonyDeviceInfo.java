package com.huawei.appgallery.devicekit.api;

/**
 * HarmonyOS设备相关信息接口
 */
public interface IHarmonyDeviceInfo {
    /**
     * 返回当前设备是否是鸿蒙Rom
     *
     * @return boolean 是否是鸿蒙Rom
     */
    boolean isHarmonyRom();

    /**
     * 获取当前rom的api版本
     *
     * @return int romApi版本
     */
    int getApiVersion();

    /**
     * 获取当前HarmonyOS的版本类型
     *
     * @return String 当前HarmonyOS的版本类型
     */
    String getDeviceReleaseType();

    /**
     * 获取当前HarmonyOS的终端设备类型
     *
     * @return String 当前HarmonyOS的终端设备类型
     */
    String getDeviceType();
}
