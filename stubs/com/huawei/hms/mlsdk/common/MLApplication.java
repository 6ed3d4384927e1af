// Stands in for the maker's ML kit (com.huawei.hms.mlsdk / com.huawei.hms.ml): mlsdk.common.MLApplication, the kit's app instance: context, settings and keys.
package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;

public class MLApplication {
    private static MLApplication instance;

    private final Context appContext;

    private final MLApplicationSetting appSetting;

    private String apiKey;

    private String accessToken;

    private MLApplication(Context context) {
        this.appContext = context == null ? null
            : context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.appSetting = MLApplicationSetting.fromResource(appContext);
    }

    public static synchronized MLApplication initialize(Context context) {
        instance = new MLApplication(context);
        return instance;
    }

    public static synchronized MLApplication getInstance() {
        if (instance == null) {
            instance = new MLApplication(null);
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAppName() {
        return appContext == null ? "" : appContext.getPackageName();
    }

    public MLApplicationSetting getAppSetting() {
        return appSetting;
    }

    public String getUniqueKey() {
        return getAppName() + "#" + System.identityHashCode(this);
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getAuthorizationToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appid", appSetting.getAppId());
        bundle.putString("packageName", appSetting.getPackageName());
        bundle.putString("appName", getAppName());
        return bundle;
    }
}
