/*
 * Builds default request headers and sets up TLS for OkHttp clients. buildHeaders combines a
 * language tag taken from the context's configuration with a browser-style User-Agent built from
 * device info. initSsl installs a socket factory and a trust manager on the given builder.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 网络请求头及SSL配置工具类
 *
 */
public class HttpHeaderUtils {
    private static final String TAG = "FetchUtils";

    @NonNull
    public static Map<String, Object> buildHeaders(Context context) {
        Map<String, Object> result = new HashMap<>();
        result.put("Accept-Language", getLocaleTag(context));
        result.put("User-Agent", buildUserAgent());
        return result;
    }

    @NonNull
    private static String buildUserAgent() {
        Map<String, String> deviceInfo = DeviceInfoHeaders.getDeviceInfo();
        // A missing device info key shows up as the text null, because string concatenation turns
        // a null value into that word.
        return "Mozilla/5.0 (Linux; Android " + deviceInfo.get("sysVersion") + "," + deviceInfo.get("sysModel")
                + " Build/" + deviceInfo.get("devId") + ";)"
                + "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/18.0.1025 Mobile Safari/537.36";
    }

    @NonNull
    private static String getLocaleTag(Context context) {
        Locale locale;
        // Without a context, the JVM default locale is used in place of the app configuration.
        if (context == null) {
            locale = Locale.getDefault();
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        // For example, a locale with language zh and country CN gives zh-CN.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 初始化ok http https证书
     */
    public static void initSsl(@NonNull OkHttpClient.Builder builder, Context context) {
        // A null context leaves the builder untouched.
        if (context == null) {
            return;
        }

        // Failures are logged and not rethrown, so the caller goes on building the client.
        try {
            builder.sslSocketFactory(com.huawei.secure.android.common.ssl.e.f(context),
                    com.huawei.secure.android.common.ssl.f.a(context));
        } catch (Exception e) {
            DebugLog.error(TAG, "init ok http ssl socket failed:.", e);
        }
    }
}
