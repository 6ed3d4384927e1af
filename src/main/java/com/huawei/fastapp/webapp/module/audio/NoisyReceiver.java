/*
 * Pauses every registered audio player when the system broadcasts that audio output is becoming
 * noisy. The map is kept by reference, so players added to it after construction are paused as
 * well.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import java.util.Map;

public class NoisyReceiver extends BroadcastReceiver {
    public static final String ACTION_AUDIO_BECOMING_NOISY = AudioManager.ACTION_AUDIO_BECOMING_NOISY;
    private static final String TAG = "NoisyBroadCastReceiver";
    Map<String, MediaPlayerHelper> players;

    public NoisyReceiver(Map<String, MediaPlayerHelper> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent broadCastInfo) {
        Log.i(TAG, "onReceive broadCastInfo ");
        // A null intent is ignored rather than dereferenced.
        if (broadCastInfo == null) {
            return;
        }

        String action = broadCastInfo.getAction();
        if(ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // pause all audio
            for (Map.Entry<String, MediaPlayerHelper> entry : players.entrySet()) {
                MediaPlayerHelper mediaPlayer = entry.getValue();
                mediaPlayer.handleAction("fastapp.module.audio.ACTION_MEDIA_PAUSE");
            }
        }

    }
}
