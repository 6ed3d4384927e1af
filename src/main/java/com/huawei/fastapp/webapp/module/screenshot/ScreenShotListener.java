package com.huawei.fastapp.webapp.module.screenshot;

/**
 * Callback of screenshot.
 */
public interface ScreenShotListener {
    /**
     * Receives the file path of each newly detected screenshot.
     */
    void onShot(String imagePath);
}
