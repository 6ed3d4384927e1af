/*
 * Reacts to system broadcasts on behalf of the audio player. Connectivity broadcasts are compared
 * with the network type seen last. When the type changes while audio is marked as playing on a
 * metered connection, playback is either stopped and paused or only a toast is shown, depending on
 * AudioPlayerManager.isAutoPlay(). Screen on and off events go to the notification helper. Locale
 * and home-region changes report play time and then close the player. lastNetworkType belongs to
 * this receiver instance and starts at 0, so a first broadcast whose type is 0 counts as no
 * change.
 */
package com.huawei.appmarket.support.audio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.network.util.NetworkUtil;
import com.huawei.appmarket.support.audio.notification.AudioNotificationHelper;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import app.common.util.AppSettingUtil;
import com.huawei.fastapp.ToastUtils;

public class AudioNetworkReceiver extends SafeBroadcastReceiver {

    /**
     * 最近一次的网络类型
     */
    private int lastNetworkType;

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with no action are dropped here because a switch on a null String would throw
        // NullPointerException.
        if (action == null) {
            return;
        }
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                handleConnectivityChange(context);
                break;
            case Intent.ACTION_SCREEN_ON:
                AudioNotificationHelper.getInstance().onScreenOn();
                break;
            case Intent.ACTION_SCREEN_OFF:
                AudioNotificationHelper.getInstance().onScreenOff();
                break;
            case Intent.ACTION_LOCALE_CHANGED:
                AudioNotificationHelper.getInstance().refreshTitle();
                // The title is refreshed first so the notification uses the new language. Play
                // time is reported with type 7 before close(), because close() clears the player
                // and stopPlayer only reports while a player exists.
                AudioPlayerManager.getInstance().stopPlayer(7);
                AudioPlayerManager.getInstance().close();
                break;
            case "com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY":
                // 切换区域
                AudioPlayerManager.getInstance().stopPlayer(7);
                AudioPlayerManager.getInstance().close();
                break;
            default:
                break;
        }
    }

    private void handleConnectivityChange(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        int networkType = NetworkUtil.getNetworkType(networkInfo);
        // Repeated connectivity broadcasts for the same network type fall through here, so
        // playback is not paused and the toast is not shown again.
        if (networkType != lastNetworkType) {
            lastNetworkType = networkType;
            // 检查计费网络（移动网络、热点等）
            boolean isPlaying = AudioPlayerManager.getInstance().isCurrentPlaying();
            if (NetworkUtil.isMeteredConnection(context) && isPlaying) {
                boolean isAutoPlay = AudioPlayerManager.getInstance().isAutoPlay();
                // With autoPlay true, for example the default, playback is stopped and paused
                // outright. With false, the user only gets a warning and playback continues.
                if (isAutoPlay) {
                    AudioPlayerManager.getInstance().stopAndPause(7);
                } else {
                    showMobileNetworkToast(context);
                }
            }
        }
    }

    private void showMobileNetworkToast(Context context) {
        String string = AppSettingUtil.getReplacedResString(
                context, R.string.audio_play_mobile_network_and_hotspot_toast);
        ToastUtils.makeText(context, string, 0).show();
    }
}
