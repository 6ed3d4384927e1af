package com.huawei.fastapp;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An okhttp3 interceptor that keeps the merged set-cookie values of the last response.
 *
 */
public class SetCookieInterceptor implements Interceptor {
    /**
     * OkHttp looks up header names case-insensitively, so "Set-Cookie" also matches.
     */
    private static final String SET_COOKIE_HEADER = "set-cookie";

    /**
     * This is static, so all instances share it. It stays null until the first response that
     * carries set-cookie, and responses without that header leave it unchanged.
     */
    private static String cookies;

    private String mergeCookies(List<String> setCookies) {
        StringBuilder mergedCookies = new StringBuilder();
        // Segments are deduplicated by exact text without trimming, and HashSet order is
        // arbitrary. For "a=1; Path=/" and "b=2; Path=/" the result is something like "a=1;
        // Path=/;b=2", in any order.
        Set<String> words = new HashSet<>();

        for (String setCookie : setCookies) {
            String[] segments = setCookie.split(";");
            for (String word : segments) {
                if (!words.contains(word)) {
                    words.add(word);
                }
            }
        }

        for (String word : words) {
            mergedCookies.append(word);
            mergedCookies.append(";");
        }

        // Only the trailing separator is removed. The list must be non-empty, or lastIndexOf and
        // length-1 both equal -1 and deleteCharAt(-1) throws.
        int lastIndex = mergedCookies.lastIndexOf(";");
        if (mergedCookies.length() - 1 == lastIndex) {
            mergedCookies.deleteCharAt(lastIndex);
        }
        return mergedCookies.toString();
    }

    /**
     * This method to get cookies
     *
     * @return the cookie value
     */
    public static String getCookies() {
        return cookies;
    }

    /**
     * This method to set cookies
     *
     * @param cookis the cookies value to be set
     */
    private static void setCookies(String cookis) {
        SetCookieInterceptor.cookies = cookis;
    }

    /**
     * This method to intercept the request
     *
     * @param chain http chain
     * @return http response
     * @throws IOException input and output exception
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Cookies are captured from the response after the request completes, and the response is
        // returned untouched.
        Response originalResponse = chain.proceed(request);
        if (!originalResponse.headers(SET_COOKIE_HEADER).isEmpty()) {
            setCookies(mergeCookies(originalResponse.headers(SET_COOKIE_HEADER)));
        }
        return originalResponse;
    }
}
