/*
 * Keeps one process-wide VideoEntireConfig in a volatile static field. Before setConfig runs,
 * reads give null or false and the three setters do nothing.
 */
package com.huawei.appgallery.videokit.api;

import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog;

public class VideoEntireManager {
    private static volatile VideoEntireConfig sConfig;

    public static VideoEntireConfig getConfig() {
        return sConfig;
    }

    public static String getUserId() {
        return sConfig != null ? sConfig.getUserId() : null;
    }

    public static boolean isLockActivityPortrait() {
        return sConfig != null && sConfig.isLockActivityPortrait();
    }

    public static boolean isOnlyAgreeOne() {
        return sConfig != null && sConfig.isOnlyAgreeOne();
    }

    /**
     * Only the first call installs a config; later calls are ignored. A null argument installs an
     * empty built config, so reads then see defaults. The null check is repeated inside the lock
     * so two racing first calls can't both assign.
     */
    public static void setConfig(VideoEntireConfig sConfig) {
        if (VideoEntireManager.sConfig == null) {
            synchronized (VideoEntireConfig.class) {
                if (VideoEntireManager.sConfig == null) {
                    VideoEntireManager.sConfig = (sConfig == null
                            ? new VideoEntireConfig.Builder().build() : sConfig);
                }
            }
        }
    }

    public static void setLockActivityPortrait(boolean isLockActivityPortrait) {
        if (sConfig != null) {
            sConfig.setLockActivityPortrait(isLockActivityPortrait);
        }
    }

    public static void setOnlyAgreeOne(boolean isOnlyAgreeOne) {
        if (sConfig != null) {
            sConfig.setOnlyAgreeOne(isOnlyAgreeOne);
            // Switching this off also clears VideoNetChangeDialog's auto-play agreement; switching
            // it on leaves that agreement unchanged.
            if (!isOnlyAgreeOne) {
                VideoNetChangeDialog.Companion.setAgreeAutoPlay(false);
            }
        }
    }

    public static void setUserId(String userId) {
        if (sConfig != null) {
            sConfig.setUserId(userId);
        }
    }
}
