package com.huawei.fastapp;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A context wrapper that applies a theme on top of the wrapped context (MaterialAlertBuilder wraps
 * the dialog context with the dialog theme; DisplayUtil unwraps it again through getBaseContext).
 */
public class BaseContextWrapper extends ContextThemeWrapper {
    public BaseContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
