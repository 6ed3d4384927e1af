package com.taobao.weex.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View Creator
 */
public interface ViewCreator {
    /**
     * The view type, used as the key for registration and pooling
     *
     * @return view type
     */
    String viewType();

    /**
     * get pool strategy
     *
     * @return pool strategy
     */
    @NonNull
    ViewPoolStrategy strategy();

    /**
     * creates a new view of this type
     *
     * @param context {@link Context}
     * @return View
     */
    @Nullable
    View onCreateView(Context context);
}
