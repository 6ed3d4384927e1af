package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Status result callback. message is never null, while data may be null.
 */
public interface StatusMessageCallback {
    /**
     * 状态码
     *
     * @param statusCode 状态码
     * @param message    信息
     * @param data       数据
     */
    void onResult(int statusCode, @NonNull String message, @Nullable String data);
}
