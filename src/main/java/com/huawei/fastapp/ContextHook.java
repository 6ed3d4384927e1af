/*
 * Empty hook: onAttachContext receives a context and does nothing with it.
 */
package com.huawei.fastapp;

import android.content.Context;

public class ContextHook {
    public void onAttachContext(Context context) {
    }
}
