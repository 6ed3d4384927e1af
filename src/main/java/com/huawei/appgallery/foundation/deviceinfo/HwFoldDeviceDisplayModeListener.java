/*
 * Reacts to fold display mode changes by first letting the superclass handle the new mode. It then
 * sends a broadcast with the download status action, limited to this app's own package, so
 * receivers of that action refresh their UI.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import android.content.Intent;

import com.huawei.appgallery.aguikit.device.HwFoldDisplayModeListener;
import com.huawei.appgallery.foundation.action.DownloadBroadcastAction;
import com.huawei.fastapp.AppEnvironment;

/**
 * 处理可以折叠设备，切换显示模式的事件
 */
public class HwFoldDeviceDisplayModeListener extends HwFoldDisplayModeListener {

    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        super.onScreenDisplayModeChange(displayMode);
        refreshLayout();
    }

    private void refreshLayout() {
        // 发送下载状态广播，刷新UI
        Intent intent = new Intent();
        intent.setAction(DownloadBroadcastAction.getDownloadStatusAction());
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(AppEnvironment.getInstance().getContext().getPackageName());
        AppEnvironment.getInstance().getContext().sendBroadcast(intent);
    }
}
