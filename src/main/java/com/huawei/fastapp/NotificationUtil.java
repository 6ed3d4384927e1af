package com.huawei.fastapp;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * NotificationUtil
 */
public class NotificationUtil {
    /**
     * check whether has notification capability
     *
     * @param context the application context
     * @return whether notification switch is on
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Reflects the app-wide notification switch, not any single notification channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
