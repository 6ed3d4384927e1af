/*
 * Returns the notification manager's currently active notifications, typed as Parcelable[]. The
 * platform call exists only from API 23, which the annotation enforces.
 */
package com.huawei.fastapp;

import android.app.NotificationManager;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NotificationHelper {
    private NotificationHelper() {
    }

    @NonNull
    @RequiresApi(23)
    static Parcelable[] getActiveNotifications(NotificationManager notificationManager) {
        return notificationManager.getActiveNotifications();
    }
}
