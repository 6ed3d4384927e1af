/*
 * Receives the broadcasts sent by the audio notification's buttons and delete intent and turns the
 * operation extra into AudioPlayerManager calls. An absent or unknown operation falls to
 * ACTION_DEFAULT and does nothing.
 */
package com.huawei.appmarket.support.audio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.appmarket.sdk.network.util.NetworkUtil;
import com.huawei.appmarket.support.audio.AudioBean;
import com.huawei.appmarket.support.audio.AudioPlayerManager;
import com.huawei.secure.android.common.intent.SafeIntent;

public class NotificationActionReceiver extends BroadcastReceiver {

    public static final String OPERATION_KEY = "operation";

    /**
     * These values also serve as PendingIntent request codes in AudioNotificationHelper, so each
     * must stay distinct.
     */
    public static final int ACTION_DEFAULT = 0;
    public static final int ACTION_PLAY_PAUSE = 1;
    public static final int ACTION_PREV = 2;
    public static final int ACTION_NEXT = 3;
    public static final int ACTION_CLOSE = 4;
    public static final int ACTION_OPEN_DETAIL = 5;



    @Override
    public void onReceive(Context context, Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        int operation = safeIntent.getIntExtra(OPERATION_KEY, ACTION_DEFAULT);
        AudioBean audio;
        switch (operation) {
            // 播放|暂停
            case ACTION_PLAY_PAUSE:
                audio = AudioPlayerManager.getInstance().getCurrentAudio();
                // With no current audio, or when isSingle() is true, the tap stops and pauses;
                // otherwise the current audio is played again with its play count reset to 0.
                if (audio == null || audio.isSingle()) {
                    AudioPlayerManager.getInstance().stopAndPause(4);
                } else {
                    closeSystemDialogsIfNeeded(context);
                    audio.setPlayTimes(0);
                    markPlaybackTime();
                    AudioPlayerManager.getInstance().showMobileNetworkToast();
                    AudioPlayerManager.getInstance().playAudio(audio);
                }
                break;
            // 前一首
            case ACTION_PREV:
                closeSystemDialogsIfNeeded(context);
                markPlaybackTime();
                AudioPlayerManager.getInstance().playPrevious(3);
                break;
            // 后一首
            case ACTION_NEXT:
                closeSystemDialogsIfNeeded(context);
                markPlaybackTime();
                AudioPlayerManager.getInstance().playNext(2);
                break;
            // 关闭
            case ACTION_CLOSE:
                AudioPlayerManager.getInstance().stopPlayer(5);
                AudioPlayerManager.getInstance().close();
                break;
            // Rebuilds the notification from the current audio
            case ACTION_OPEN_DETAIL:
                // This is the operation carried by the notification's delete intent.
                audio = AudioPlayerManager.getInstance().getCurrentAudio();
                AudioNotificationHelper.getInstance().onBeanChanged(audio);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the close-system-dialogs broadcast only when the device is offline or on a metered
     * connection.
     */
    private void closeSystemDialogsIfNeeded(Context context) {
        if (!NetworkUtil.isNetworkConnected(context) || NetworkUtil.isMeteredConnection(context)) {
            final Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(i);
        }
    }

    /**
     * Records a new page start time only when nothing is playing, so a skip during playback keeps
     * the earlier start time.
     */
    private void markPlaybackTime() {
        if (!AudioPlayerManager.getInstance().isCurrentPlaying()) {
            AudioPlayerManager.getInstance().setPageStartTime(System.currentTimeMillis());
        }
    }
}
