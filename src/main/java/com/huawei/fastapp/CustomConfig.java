package com.huawei.fastapp;

import android.content.Context;

/**
 * The customer white list configuration that the engine set-up hands to its consumers: the app's white list
 * (FastAppWhitelistImpl) under the name its callers use.
 */
public class CustomConfig extends FastAppWhitelistImpl {
    public CustomConfig(Context context) {
        super(context);
    }
}
