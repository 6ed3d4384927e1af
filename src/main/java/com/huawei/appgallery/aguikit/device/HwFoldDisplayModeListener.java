/*
 * Forwards each fold screen display mode change reported by HwFoldScreenManagerEx to the
 * HwFoldScreenDeviceUtils singleton after logging the new mode.
 */
package com.huawei.appgallery.aguikit.device;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.appgallery.aguikit.AGUiKitLog;

public class HwFoldDisplayModeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        AGUiKitLog.LOG.d("HwFoldDisplayModeListener",
            "onScreenDisplayModeChange: the displayMode=" + displayMode);
        HwFoldScreenDeviceUtils.getInstance().setFoldDisplayMode(displayMode);
    }
}
