/*
 * Declares the UI and environment hooks that an implementation supplies: toasts built from text or
 * a resource id, dialogs and alert builders, checks of network, device, display mode, locale and
 * host state, and full-screen control of an activity.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * UI and environment queries. Every member is supplied by the implementation, including toast
 * creation, with vibrate passed as a separate flag.
 */
public interface UiEnvironment {

    Toast makeToast(Context context, String text, int duration, boolean vibrate);

    /**
     * Takes the toast text as a resource id rather than as a string, with the same duration and
     * vibrate arguments as makeToast.
     */
    Toast makeToastRes(Context context, int resourceId, int duration, boolean vibrate);

    void showDialog(Dialog dialog);

    AlertDialog.Builder createAlertBuilder(Context context);

    boolean isNetworkAvailable(Context context);

    boolean isTablet();

    boolean isDarkMode();

    boolean isDebug();

    String getLanguage();

    boolean isInstalled(Context context);

    boolean isAvailable(Context context);

    boolean isOnline();

    boolean isRtl();

    /**
     * The enable argument selects whether the given activity enters or leaves full-screen.
     */
    void setFullScreen(Activity activity, boolean enable);

    boolean isLandscape();

    AlertDialog.Builder getDialogBuilder(Context context);

    String getDeviceModel();

    boolean isFeatureEnabled();

    boolean isPrivacyAccepted();

    void setFlag(Activity activity, boolean flag);

    boolean isHostCheckEnabled(Context context);

    boolean isHostSettingEnabled(Context context);

    boolean isHostAgentReady();

    boolean isFullScreenSupported();

    boolean isFullScreenForced();

    boolean isEnabled();
}
