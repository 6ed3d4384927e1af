/*
 * Builds the client API URL from the configured base URL, falling back to the default provider,
 * and returns "" when both are empty.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

public class ClientApiUrlBuilder {
    private static final String CLIENT_API_PATH = "clientApi";

    public static String getClientApiUrl(Context context) {
        String baseUrl = ClientApiConfig.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = DefaultUrlProvider.getBaseUrl(context);
            if (TextUtils.isEmpty(baseUrl)) {
                return "";
            }
        }
        if (baseUrl.endsWith("/")) {
            return baseUrl + CLIENT_API_PATH;
        }
        return baseUrl + "/" + CLIENT_API_PATH;
    }
}
