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
    void setPriority(int p0);

    @NonNull
    RequestDispatcher.InterceptResult interceptRequest(@NonNull LocalCardInfo p0, @NonNull RequestContext p1);

    void setRetryCount(int p0);

    @Nullable
    LocalCardInfo filterRequest(@NonNull LocalCardInfo p0);

    Pair<Integer, String> checkRequest(@NonNull LocalCardInfo p0, @NonNull RequestContext p1);
}
