/*
 * Moves the running MusicService, and then this service, into the foreground with one ongoing
 * notification on channel "10002" using id 11. It then removes itself from the foreground and
 * stops, leaving MusicService as the one that keeps foreground state. MusicService.onCreate starts
 * it on Android O and later.
 */
package com.huawei.carkit.soundresume.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.soundresume.R;

/**
 * Puts MusicService and this service into the foreground with a notification,
 * then removes this service from the foreground and stops it.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class ForegroundEnablingService extends Service {
    /**
     * Called once per service. Creating a channel whose id already exists does not fail, so the
     * second call is harmless. IMPORTANCE_NONE keeps the notification from interrupting the user.
     */
    private static void startForegroundNotification(Service service) {
        NotificationChannel channel = new NotificationChannel("10002",
                "MusicServiceV2Channel", NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(0);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.createNotificationChannel(channel);
        service.startForeground(11, new Notification.Builder(service.getApplicationContext(),
                "10002")
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MusicService.onCreate sets the static instance before starting this service. If the
        // instance is null, an exception is thrown instead of posting a notification.
        if (MusicService.getInstance() == null) {
            throw new IllegalArgumentException(MusicService.class.getSimpleName()
                    + " not running");
        }

        startForegroundNotification(MusicService.getInstance());
        startForegroundNotification(this);
        // Passing true also removes this service's notification. stopSelf then ends the service,
        // and START_NOT_STICKY keeps the system from restarting it.
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
