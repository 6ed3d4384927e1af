/*
 * Pauses every audio player in the shared map when the system broadcasts that audio output is
 * becoming noisy. The constructor stores the caller's map itself, so players added or removed
 * later are the ones seen when a broadcast arrives.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/**
 * When the headphones are plugged out,
 * if the current audio play instance is active,
 * then it should be paused
 */
public class AudioNoisyReceiver extends BroadcastReceiver {
    private static final String TAG = "NoisyBroadCastReceiver";

    public static final String ACTION_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";

    Map<String, MediaPlayerHelper> players;

    public AudioNoisyReceiver(Map<String, MediaPlayerHelper> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive broadCastInfo ");
        if (intent == null) {
            return;
        }
        // Any other action is ignored, and an empty map makes the broadcast a no-op.
        if (ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            for (Map.Entry<String, MediaPlayerHelper> entry : players.entrySet()) {
                entry.getValue().handleAction("fastapp.module.audio.ACTION_MEDIA_PAUSE");
            }
        }
    }

}
