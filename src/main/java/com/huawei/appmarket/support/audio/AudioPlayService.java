/*
 * Android service that owns an AudioExoPlayer: it creates the player in onCreate, releases it in
 * onDestroy, and hands it to bound clients through ServiceBinder. Each start command builds a
 * notification for the current audio and runs in the foreground with it, or stops the service when
 * no notification can be built.
 */
package com.huawei.appmarket.support.audio;

import android.app.Notification;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.support.audio.notification.AudioNotificationHelper;

public class AudioPlayService extends com.huawei.secure.android.common.g.d {

    private static final String TAG = "AudioPlayService";
    private final IBinder binder = new ServiceBinder();

    private AudioExoPlayer audioPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "onBind");
        }
        return binder;
    }

    @Override
    public void onCreate() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "onCreate");
        }

        super.onCreate();
        audioPlayer = new AudioExoPlayer();
    }

    @Override
    public void onDestroy() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "onDestroy");
        }

        // Foreground state and its notification are dropped before the player is released. The
        // reference is then nulled, so getService returns null after destruction.
        stopForeground(true);
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "onStartCommand");
        }

        final AudioBean audioBean = AudioPlayerManager.getInstance().getCurrentAudio();
        final Notification notification = AudioNotificationHelper.getInstance().buildNotification(audioBean);
        if (notification != null) {
            // The notification id is fixed at 1, so each start command replaces the same
            // foreground notification rather than adding another.
            startForeground(1, notification);
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public class ServiceBinder extends Binder {

        public AudioExoPlayer getService() {
            return audioPlayer;
        }
    }

}
