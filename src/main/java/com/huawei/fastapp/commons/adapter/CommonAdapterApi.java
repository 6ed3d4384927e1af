/*
 * Operations the runtime needs from its host: launching transit and detail pages, handling URIs,
 * naming and typing packages, sharing, and reporting the web view protection status.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * common api adapter
 */
public interface CommonAdapterApi {
    boolean startTransitActivity(Context context, Intent intent);

    void showAppInfo(Context context, String packageName);

    boolean handleUri(Context context, String packageName, Uri uri);

    String queryAppName(Context context, String param);

    int getRpkType(Context context, String packageName);

    void shareApp(Context context, String packageName);

    /**
     * is protect web view content
     **/
    String getWebViewProtectStatus(Context context);
}
