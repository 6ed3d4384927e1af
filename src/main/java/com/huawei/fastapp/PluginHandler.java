package com.huawei.fastapp;

import android.content.Context;

/**
 * Plugin contract. isSupported is checked per Context, and onDestroy releases the handler.
 */
public interface PluginHandler {
    String getId();

    String getDescription();

    boolean isSupported(Context context);

    void onDestroy();
}
