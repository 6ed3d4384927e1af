package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

import org.jetbrains.annotations.NotNull;

/**
 * Service for FastAppEngine lifecycle management.
 * You can add your logic when fastApp Lifecycle changed.
 * Implement IApi interface means this interface can be loaded through the service center
 *
 */
public interface FastAppLifecycle extends IApi {

    /**
     * Page onCreate callback.
     * Should be called in Page onCreate.
     *
     * @param context context
     */
    void onCreate(@NotNull Context context);

    /**
     * FastApp onStart callback.
     * Should be called in Page onStart.
     *
     * @param context context
     */
    void onStart(@NotNull Context context);

    /**
     * Page onResume callback.
     * Should be called in Page onResume.
     *
     * @param context context
     */
    void onResume(@NotNull Context context);

    /**
     * Page onLoad callback.
     * Should be called in Page onLoad.
     *
     * @param context context
     * @param callback load callback
     * @param success success or fail
     */
    void onPageLoad(@NotNull Context context, @NotNull AccountResultCallback callback, boolean success);

    /**
     * Page onConfigurationChanged callback.
     * Should be called in Page onConfigurationChanged.
     *
     * @param context context
     * @param isDarkMode whether is darkMode
     * @param isFoldChanged whether fold state changed.
     */
    void onConfigChanged(@NotNull Context context, boolean isDarkMode, boolean isFoldChanged);

    /**
     * Page onPause callback.
     * Should be called in Page onPause.
     *
     * @param context context
     */
    void onPause(@NotNull Context context);
}
