package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.quickapp.LaunchOptions;

/**
 * Turns a quick app deep link (hap://app/...) into the page to load: joined to LaunchRequestUtils'
 * createLaunchRequest, which does the parsing.
 */
public class DeepLinkParser {
    public static RpkPageInfo parse(Context context, Uri deepLink, LaunchOptions options) {
        return LaunchRequestUtils.createLaunchRequest(context, deepLink, options);
    }
}
