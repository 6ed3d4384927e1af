package com.huawei.fastapp.api.module.wifi;

/**
 * Wifi power states as plain ints: 1 means on, 0 means off.
 */
public class WifiState {
    /**
     * Wifi is turned on.
     */
    public static final int STATE_ON = 1;

    /**
     * Wifi is turned off.
     */
    public static final int STATE_OFF = 0;
}
