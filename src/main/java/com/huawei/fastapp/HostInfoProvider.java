package com.huawei.fastapp;

import android.content.Context;

/**
 * What the host app tells the engine about its device and user, for the analytics config: the host sets one in
 * the engine's config.
 */
public interface HostInfoProvider {
    /**
     * A key of the device; when it changes the analytics collect address is read again.
     */
    String getDeviceKey(Context context);

    /**
     * The signed-in user's id, or null when nobody is signed in.
     */
    String getUserId(Context context);
}
