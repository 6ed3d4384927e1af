package com.huawei.fastapp;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Network settings of the device.
 */
public class NetworkSettings {
    /**
     * A proxy is set for the data network: the global HTTP proxy setting or the http.proxyHost property.
     */
    public static boolean isMobileProxyEnabled(Context context) {
        if (context != null) {
            String globalProxy = Settings.Global.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY);
            if (!TextUtils.isEmpty(globalProxy) && !":0".equals(globalProxy)) {
                return true;
            }
        }
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
