package com.huawei.fastapp;

import android.content.Context;

/**
 * context callback
 */
public interface ContextCallback {
    /**
     * apply context
     *
     * @param context the context
     */
    void apply(Context context);
}
