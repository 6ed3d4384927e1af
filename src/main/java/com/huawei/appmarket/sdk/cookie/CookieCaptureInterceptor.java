/*
 * Captures cookies from responses: once the request has run, all Set-Cookie values are split on
 * ';', deduplicated, rejoined and kept in a static field that CookieInterceptor reads for later
 * requests, so every instance shares one value.
 */
package com.huawei.appmarket.sdk.cookie;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CookieCaptureInterceptor implements Interceptor {

    private static final String setCookieHeader = "set-cookie";
    
    private static String cookie;

    public static String getCookie() {
        return cookie;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());         //同步执行
        // Responses without Set-Cookie keep the earlier value.
        if(!response.headers(setCookieHeader).isEmpty()){           //有回传cookie，保存
            setCookie(joinCookies(response.headers(setCookieHeader)));
        }
        return response;
    }

    private static void setCookie(String string){
        cookie = string;
    }
    
    /**
     * Pieces are not trimmed and keep HashSet order, e.g. "a=1; Path=/" plus "b=2; Path=/" yield
     * a=1, " Path=/" and b=2, each once.
     */
    private String joinCookies(List<String> cookieList){
        StringBuilder stringBuilder = new StringBuilder();
        Set<String> cookieSet = new HashSet<>();
        for (String cookies : cookieList) {
            String[] listCookie = cookies.split(";");
            for (String cookie : listCookie) {
                if (!cookieSet.contains(cookie)){
                    cookieSet.add(cookie);
                }
            }
        }
        for (String aCookieSet : cookieSet) {
            String cookie = aCookieSet;
            stringBuilder.append(cookie).append(";");
        }
        // Drops the ';' added after the last piece.
        int index = stringBuilder.lastIndexOf(";");
        if ((stringBuilder.length() - 1) == index){
            stringBuilder.deleteCharAt(index);
        }
        return stringBuilder.toString();
    }

}
