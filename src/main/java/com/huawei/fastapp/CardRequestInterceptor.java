/*
 * Declares a card request interceptor: setters for priority and retry count, plus checks that take
 * a card's local info and the request context.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.service.hmsaccount.dispatch.RequestDispatcher;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A per-request hook: filterRequest may return null, but interceptRequest must always return a
 * result.
 */
public interface CardRequestInterceptor
{
    void setPriority(int priority);

    @NonNull
    RequestDispatcher.InterceptResult interceptRequest(@NonNull LocalCardInfo cardInfo, @NonNull RequestContext requestContext);

    void setRetryCount(int retryCount);

    @Nullable
    LocalCardInfo filterRequest(@NonNull LocalCardInfo cardInfo);

    /**
     * The pair of an integer and a string returned here has no nullness annotation, unlike
     * filterRequest and interceptRequest.
     */
    Pair<Integer, String> checkRequest(@NonNull LocalCardInfo cardInfo, @NonNull RequestContext requestContext);
}
