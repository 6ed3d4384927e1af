/*
 * Provides two API 26 helpers for notification channels. buildChannelNotification registers a
 * channel at default importance and returns null if that channel is switched off; otherwise it
 * rebuilds the host notification through recoverBuilder with the channel id set.
 */
package com.huawei.fastapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class NotificationChannelHelper {
    private NotificationChannelHelper() {
    }

    @Nullable
    @RequiresApi(26)
    static Notification buildChannelNotification(Context context, NotificationManager nm,
        Notification hostNotification, String channelId, String channelName) {
        // Creating a channel whose id already exists does not reset the importance the user chose,
        // so the check below sees the user's setting.
        nm.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        if (nm.getNotificationChannel(channelId).getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return null;
        }
        Notification.Builder nb = Notification.Builder.recoverBuilder(context, hostNotification);
        nb.setChannelId(channelId);
        return nb.build();
    }

    @RequiresApi(26)
    static boolean isChannelEnabled(NotificationManager nm, String channelId) {
        NotificationChannel channel = nm.getNotificationChannel(channelId);
        // A channel that was never created counts as enabled.
        return channel == null
            || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
