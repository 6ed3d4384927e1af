/*
 * Static helpers that set or clear WXEnvironment's remote-debug proxy URL and its connectable
 * flag, and supply the stored device id as the "deviceId" custom option.
 */
package com.huawei.fastapp.app.debug;

import android.content.Context;

import com.huawei.fastapp.FastAppPreferences;
import com.taobao.weex.WXEnvironment;

import java.util.Locale;

/**
 * Remote debug configuration
 *
 */
public class RemoteDebugConfig {
    public static void clearRemoteDebug() {
        WXEnvironment.sRemoteDebugProxyUrl = null;
        WXEnvironment.sDebugServerConnectable = false;
    }

    private static void applyDebugProxy(String urlStr, String proxyMode) {
        WXEnvironment.sRemoteDebugProxyUrl = urlStr;
        WXEnvironment.sDebugServerConnectable = true;
        WXEnvironment.addCustomOptions("deviceId", proxyMode);
    }

    public static void enableRemoteDebug(Context context, String host, int port) {
        FastAppPreferences appPreferences = FastAppPreferences.getInstance(context);
        // Null when no device id has been stored, and it is passed on as such.
        String key = appPreferences.getString("device_id", null);
        applyDebugProxy(String.format(Locale.ROOT, "ws://%s:%d/debugProxy/native", host, port), key);
    }
}
