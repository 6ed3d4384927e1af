// Stand-in for the JS bridge's user-agent helper (com.taobao.weex.utils.WXHttpUtil).
package com.taobao.weex.utils;

import android.os.Build;

import com.taobao.weex.WXEnvironment;

public class WXHttpUtil {
    public static final String KEY_USER_AGENT = "user-agent";

    public static String assembleUserAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("Weex/").append(WXEnvironment.WXSDK_VERSION).append(' ')
                .append("(Android ").append(Build.VERSION.RELEASE).append("; ")
                .append(Build.MODEL).append(')');
        return builder.toString();
    }
}
