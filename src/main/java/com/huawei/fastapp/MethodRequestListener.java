/*
 * Single callback that takes a non-null MethodCall request and its non-null MethodResult.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public interface MethodRequestListener {
    void onMessage(@NonNull MethodCall request, @NonNull MethodResult result);
}
