package com.huawei.fastapp.app.card.manager;

import android.graphics.Bitmap;

/**
 * Told on the main thread when an app icon was loaded by AppIconLoader.
 */
public interface AppIconCallback {
    /**
     * @param key the key the load was started with (the app id)
     * @param bitmap the icon, or the launcher icon when none could be loaded
     */
    void onIconLoaded(String key, Bitmap bitmap);
}
