/*
 * Adds the cookie string last captured by CookieCaptureInterceptor to each outgoing request,
 * replacing any Cookie header already set; with nothing captured (null or empty) the request goes
 * out unchanged.
 */
package com.huawei.appmarket.sdk.cookie;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {

    private static final String cookieHeader = "cookie"; 

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String cookie = CookieCaptureInterceptor.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            builder.removeHeader(cookieHeader); // 清除旧的
            builder.addHeader(cookieHeader, cookie); // 重新设置
        }
        return chain.proceed(builder.build());
    }

}
