/*
 * Share channel that is always available and opens SystemShareActivity, reporting its type as
 * "system" for any data and key. One lazily created instance is shared, built with double-checked
 * locking on the class; the volatile field makes the fully built object visible to other threads.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.service.share.SystemShareActivity;

/**
 * System share channel, using SystemShareActivity.
 */
public class SystemShareChannel extends ShareChannel {

    private static volatile SystemShareChannel instance;

    private SystemShareChannel() {
    }

    /**
     * Gets the singleton instance.
     *
     * @return the system share channel
     */
    public static SystemShareChannel getInstance() {
        if (instance == null) {
            synchronized (SystemShareChannel.class) {
                if (instance == null) {
                    instance = new SystemShareChannel();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected String getTargetPackage() {
        // Returning null means no specific target package is named for the share intent.
        return null;
    }

    @Override
    protected Intent createShareIntent(Context context) {
        Intent intent = new Intent(context, SystemShareActivity.class);
        return intent;
    }

    @Override
    protected String getChannelType(JSONObject data, String key) {
        return "system";
    }
}
