/*
 * Starts fold display mode monitoring only while the device type is still -1. A foldable device
 * gets a new HwFoldDeviceDisplayModeListener, and any other device is marked with type 0, so
 * repeated start calls skip both branches.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;

/**
 * 管理折叠屏设备显示模式改变后的通知
 *
 **/
public class HwFoldScreenDeviceManager {

    /**
     * 开启监听折叠屏设备的显示模式切换事件
     */
    public static void startMonitorFoldDisplayMode() {
        if (HwFoldScreenDeviceUtils.getInstance().getDeviceType() == -1) {
            if (HwFoldScreenDeviceUtils.isFoldable()) {
                HwFoldScreenDeviceUtils.getInstance().startMonitorFoldDisplayMode(new HwFoldDeviceDisplayModeListener());
            } else {
                HwFoldScreenDeviceUtils.getInstance().setDeviceType(0);
            }
        }
    }

    /**
     * 停止监听折叠屏设备的显示模式切换事件
     */
    public static void stopMonitorFoldDisplayMode() {
        HwFoldScreenDeviceUtils.getInstance().stopMonitorFoldDisplayMode();
    }

}
