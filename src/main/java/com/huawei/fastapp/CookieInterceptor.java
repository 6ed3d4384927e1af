/*
 * OkHttp interceptor that puts the cookies stored by SetCookieInterceptor on each outgoing
 * request.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * cookie interceptor for http request.
 */
public class CookieInterceptor implements Interceptor {
    private static final String COOKIE_HEADER = "cookie";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String cookieStr = SetCookieInterceptor.getCookies();
        if (!TextUtils.isEmpty(cookieStr)) {
            // Any existing cookie header is removed first, so the stored cookies replace it
            // instead of adding a second header. With no stored cookies, the request passes on
            // unchanged.
            builder.removeHeader(COOKIE_HEADER);
            builder.addHeader(COOKIE_HEADER, cookieStr);
        }
        return chain.proceed(builder.build());
    }
}
