package com.huawei.fastapp.api.module.clipboard;

import androidx.annotation.Nullable;

import com.taobao.weex.bridge.JSCallback;

/**
 * JS API for clipboard operation.
 */
interface ClipboardApi {
    /**
     * Get clipboard item in this func.
     *
     * @param callback JS callback
     */
    void get(@Nullable JSCallback callback);

    /**
     * Set clipboard item in this func.
     *
     * @param text     input where copy text
     * @param callback JS callback
     */
    void set(String text, JSCallback callback);
}
