/*
 * Callback that turns request parameters into a response string, which may be null.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IStoreInvoker {
    @Nullable
    String invoker(@NonNull final IInvokerParams params);
}
