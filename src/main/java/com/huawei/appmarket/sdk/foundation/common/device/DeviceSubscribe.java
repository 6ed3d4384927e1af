package com.huawei.appmarket.sdk.foundation.common.device;

import android.os.Process;

/**
 * Which kind of device user this process runs for.
 */
public final class DeviceSubscribe {
    /**
     * The owner (primary) user of the device.
     */
    public static final int TYPE_OWNER = 0;

    /**
     * Any secondary user or profile.
     */
    public static final int TYPE_SUB_USER = 1;

    /**
     * Android gives each user a uid range of this size; user 0 is the owner.
     */
    private static final int PER_USER_RANGE = 100000;

    private DeviceSubscribe() {
    }

    public static int getSubscribeType() {
        return (Process.myUid() / PER_USER_RANGE == 0) ? TYPE_OWNER : TYPE_SUB_USER;
    }
}
