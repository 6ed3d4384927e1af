package com.huawei.fastapp;

import android.content.Context;

/**
 * Whether card videos may start by themselves, from the user's auto play setting (0: on every network,
 * 1: on Wi-Fi only, 2: off) and the current network.
 */
public class AutoPlayPolicy {
    private static final int MODE_ALL_NETWORKS = 0;

    private static final int MODE_OFF = 2;

    /**
     * Auto play is on and the device is on an unmetered Wi-Fi.
     */
    public static boolean isAutoPlayAllowed() {
        if (CardVideoManager.getInstance().getAutoPlaySetting() == MODE_OFF) {
            return false;
        }
        Context context = AppContextHolder.getInstance().getContext();
        return NetworkStateUtil.isWifiConnected(context) && !NetworkStateUtil.isMeteredWifi(context);
    }

    /**
     * On a mobile or metered network auto play is blocked unless the setting allows every network.
     */
    public static boolean isAutoPlayBlocked() {
        return CardVideoManager.getInstance().getAutoPlaySetting() != MODE_ALL_NETWORKS;
    }
}
