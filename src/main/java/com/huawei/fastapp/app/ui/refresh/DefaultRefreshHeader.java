/*
 * A concrete refresh header with no behaviour of its own. Each constructor forwards to
 * BaseRefreshHeader, which inflates the progress bar layout and moves it in onMove.
 */
package com.huawei.fastapp.app.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * head component controller
 */
public class DefaultRefreshHeader extends BaseRefreshHeader {

    public DefaultRefreshHeader(@NonNull Context context) {
        super(context);
    }

    public DefaultRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
