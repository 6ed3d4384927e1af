package com.huawei.appgallery.base.os.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwSystemProperties;

/**
 * The partner channel the device was sold through (empty: none).
 */
public final class ChannelUtil {
    private ChannelUtil() {
    }

    public static String getExtChannel(Context context) {
        String channel = HwSystemProperties.get("ro.build.2b2c.partner.ext_channel", "");
        return TextUtils.isEmpty(channel) ? null : channel;
    }
}
