/*
 * Describes one store request and is read-only apart from setStoreUrl; the URL, API, method,
 * timestamp and body are non-null, while country, version, locale and network codes may be null.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IInvokerParams {
    @NonNull
    String getStoreUrl();

    void setStoreUrl(@NonNull final String url);

    @NonNull
    String getStoreApi();

    @NonNull
    String getMethod();

    @NonNull
    String getRequestUrl();

    @NonNull
    String getTs();

    @NonNull
    String getRequestBody();

    @Nullable
    String getDeliverCountry();

    @Nullable
    String getVersion();

    @Nullable
    String getLocale();

    @Nullable
    String getMcc();

    @Nullable
    String getMnc();
}
